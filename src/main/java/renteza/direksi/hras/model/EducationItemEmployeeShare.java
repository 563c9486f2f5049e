/*
 * Pairs two values read from the JSON keys "c" and "m", with setters, getters and a toString for
 * logging.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class EducationItemEmployeeShare {
    @SerializedName("c")
    private CEmployeeShare C;
    @SerializedName("m")
    private MEmployeeShare M;

    public void setC(CEmployeeShare m){
        C=m;
    }

    public CEmployeeShare getC(){
        return C;
    }

    public void setM(MEmployeeShare m){
        M=m;
    }

    public MEmployeeShare getM(){
        return M;
    }

    /**
     * The label reads "EducationItem" whatever this class is called, and a null part prints as the
     * text null.
     */
    @Override
    public String toString(){
        return
                "EducationItem{" +
                        "c = '" + C + '\'' +
                        ",m = '" + M + '\'' +
                        "}";
    }
}
