/*
 * Declares the HR client's back-end HTTP contract as a Retrofit service interface. Each abstract
 * method binds one endpoint's verb, path and parameters to a typed Call, and the response body is
 * parsed into the named model class. Callers get an implementation from a configured Retrofit
 * instance and then execute or enqueue the returned Call; the interface itself holds no state.
 * Most methods take the Authorization header value as an argument on every call, so callers pass
 * the token through on each request rather than having it set once here. Requests come in three
 * shapes: GETs and DELETEs driven by a query map or a path id, multipart POSTs built from named
 * RequestBody parts plus an optional file part, and POSTs with a JSON body, fixed headers and an
 * object turned into JSON by whatever converter the Retrofit instance registers.
 */
package renteza.direksi.hras.APIInterface;

import renteza.direksi.hras.model.FetchVersion;
import renteza.direksi.hras.model.PostTask;
import renteza.direksi.hras.model.ResponseAset;
import renteza.direksi.hras.model.ResponseCertificateEmploye;
import renteza.direksi.hras.model.ResponseCheckIn;
import renteza.direksi.hras.model.ResponseClaim;
import renteza.direksi.hras.model.ResponseCompanies;
import renteza.direksi.hras.model.ResponseConstanta;
import renteza.direksi.hras.model.ResponseCounter;
import renteza.direksi.hras.model.ResponseCreateAsset;
import renteza.direksi.hras.model.ResponseCreateCuti;
import renteza.direksi.hras.model.ResponseCreateOvertimes;
import renteza.direksi.hras.model.ResponseCreateReimbursement;
import renteza.direksi.hras.model.ResponseCreateSnap;
import renteza.direksi.hras.model.ResponseCreateTeguran;
import renteza.direksi.hras.model.ResponseCuti;
import renteza.direksi.hras.model.ResponseDashboard;
import renteza.direksi.hras.model.ResponseDataAktivitas;
import renteza.direksi.hras.model.ResponseDataAttendance;
import renteza.direksi.hras.model.ResponseDataBirthday;
import renteza.direksi.hras.model.ResponseDataChangePassword;
import renteza.direksi.hras.model.ResponseDataCheckAbsenIN;
import renteza.direksi.hras.model.ResponseDataCompany;
import renteza.direksi.hras.model.ResponseDataContractExpired;
import renteza.direksi.hras.model.ResponseDataDetailEmployeeInfo;
import renteza.direksi.hras.model.ResponseDataEmployee;
import renteza.direksi.hras.model.ResponseDataEmployeeID;
import renteza.direksi.hras.model.ResponseDataEmployeeResign;
import renteza.direksi.hras.model.ResponseDataGetSummary;
import renteza.direksi.hras.model.ResponseDataHoliday;
import renteza.direksi.hras.model.ResponseDataLastReprimand;
import renteza.direksi.hras.model.ResponseDataListCompanies;
import renteza.direksi.hras.model.ResponseDataListOrgz;
import renteza.direksi.hras.model.ResponseDataReprimand;
import renteza.direksi.hras.model.ResponseDataRequestAttendance;
import renteza.direksi.hras.model.ResponseDataTask;
import renteza.direksi.hras.model.ResponseDataTaskIDDetail;
import renteza.direksi.hras.model.ResponseDataTrackingAset;
import renteza.direksi.hras.model.ResponseDetailActivities;
import renteza.direksi.hras.model.ResponseDetailAset;
import renteza.direksi.hras.model.ResponseDetailAsetGeneral;
import renteza.direksi.hras.model.ResponseDetailAttendance;
import renteza.direksi.hras.model.ResponseDetailClaim;
import renteza.direksi.hras.model.ResponseDetailCuti;
import renteza.direksi.hras.model.ResponseDetailEmployeeShare;
import renteza.direksi.hras.model.ResponseDetailLembur;
import renteza.direksi.hras.model.ResponseDetailLoan;
import renteza.direksi.hras.model.ResponseDetailLoanWithDetail;
import renteza.direksi.hras.model.ResponseDetailNews;
import renteza.direksi.hras.model.ResponseDetailReprimand;
import renteza.direksi.hras.model.ResponseDetailRequestAttendance;
import renteza.direksi.hras.model.ResponseDetailTeguran;
import renteza.direksi.hras.model.ResponseDisbursement;
import renteza.direksi.hras.model.ResponseEducationEmploye;
import renteza.direksi.hras.model.ResponseEmploye;
import renteza.direksi.hras.model.ResponseFetchEmployee;
import renteza.direksi.hras.model.ResponseForgetPassword;
import renteza.direksi.hras.model.ResponseGaji;
import renteza.direksi.hras.model.ResponseGeneral;
import renteza.direksi.hras.model.ResponseGeneralRequestAttendance;
import renteza.direksi.hras.model.ResponseGetActivityForReimburse;
import renteza.direksi.hras.model.ResponseGetKasbon;
import renteza.direksi.hras.model.ResponseJobEmploye;
import renteza.direksi.hras.model.ResponseKategori;
import renteza.direksi.hras.model.ResponseLastOvertime;
import renteza.direksi.hras.model.ResponseLastSummaryAttendance;
import renteza.direksi.hras.model.ResponseLembur;
import renteza.direksi.hras.model.ResponseLoan;
import renteza.direksi.hras.model.ResponseLoginPengguna;
import renteza.direksi.hras.model.ResponseMyAssetList;
import renteza.direksi.hras.model.ResponseNews;
import renteza.direksi.hras.model.ResponseOrganizationEmploye;
import renteza.direksi.hras.model.ResponsePostLoan;
import renteza.direksi.hras.model.ResponseReimbursCategory;
import renteza.direksi.hras.model.ResponseRelativeEmploye;
import renteza.direksi.hras.model.ResponseServerTime;
import renteza.direksi.hras.model.ResponseSnap;
import renteza.direksi.hras.model.ResponseTracking;
import renteza.direksi.hras.model.ResponseUploadPhoto;
import renteza.direksi.hras.model.ResultDisbursement;
import renteza.direksi.hras.model.ResultDisbursementLoan;
import renteza.direksi.hras.model.User;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Retrofit builds a dynamic proxy for this interface, and every method invocation returns a fresh
 * Call. That Call can be executed or enqueued once; clone it to retry. Annotations are parsed the
 * first time a method is invoked unless eager validation is enabled, so a malformed path or a
 * missing annotation surfaces as an exception on that first call, not when the proxy is created.
 * Paths that start with a slash resolve against the host root of the base URL and drop any path
 * the base URL carries. The few without a leading slash (getEmployeeIDShare, mCreateSnap,
 * mGetSnap) resolve relative to the base URL's path. Moving the server under a sub-path therefore
 * changes only those. Java overloads such as the two mCreateRequestAttendance methods are allowed
 * because Retrofit parses each method on its own.
 */
public interface RegisterAPIInterface {

    //  Authentication

    @POST("/api/Login")
    @Headers({"Content-Type: application/json",
            "X-Requested-With: XMLHttpRequest"})
    Call<ResponseLoginPengguna> mLoginUser(@Header("Authorization") String val, @Body User user);

    /**
     * Each entry of the map is appended as a URL-encoded query parameter, in the map's iteration
     * order. For example, a LinkedHashMap holding a then b yields ?a=..&b=... An empty map sends
     * the bare path. A null key or value makes Retrofit reject the request while building it,
     * before anything is sent: execute throws, and enqueue reports the error to the callback's
     * onFailure. That rule holds for every QueryMap method below.
     */
    @GET("/api/Versions")
    Call<FetchVersion> getVersion(@Header("Authorization") String val, @QueryMap Map<String, String> param);




    //  Forget Password
    @POST("/api/LupaPassword")
    @Multipart
    Call<ResponseForgetPassword> forgetPassword(@Part("email") RequestBody email);

    //  Change Password
    @POST("/api/ChangePassword")
    @Headers({"Content-Type: application/json",
            "X-Requested-With: XMLHttpRequest"})
    Call<ResponseDataChangePassword> changePassword(@Header("Authorization") String val, @QueryMap Map<String, String> params);


    //  Upload Image
    @Multipart
    @POST("/api/employees/uploadimage")
    Call<ResponseUploadPhoto> UploadImages(
            @Header("Authorization") String ceklogin,
            @Part("Id") RequestBody id,
            @Part MultipartBody.Part file
    );




    //  Upload Image
    @Multipart
    @POST("/api/Employees/UploadImage")
    Call<ResponseUploadPhoto> uploadImage(
            @Header("Authorization") String ceklogin,
            @Part("Id") RequestBody id,
            @Part MultipartBody.Part file
    );


    /////////////////////////////////////////// CHECKING  ///////////////////////////////////////////


    //  Attendences
    @GET("/api/attendances")
    Call<ResponseDataAttendance> getAttendance(@Header("Authorization") String val);

    //  Attendences hari ini
    @GET("/api/attendances/GetAttendanceCalendar")
    Call<ResponseDataAttendance> getAttendanceHariIni(@Header("Authorization") String ceklogin, @QueryMap Map<String, String> param);

    //  Attendences Telat hari ini
    @GET("/api/attendances/GetAttendanceCalendarLateToday")
    Call<ResponseDataAttendance> getAttendanceTelatHariIni(@Header("Authorization") String ceklogin, @QueryMap Map<String, String> param);

    //  Attendences tidak telat hari ini
    @GET("/api/attendances/GetAttendanceCalendarNotLateToday")
    Call<ResponseDataAttendance> getAttendanceTidakTelatHariIni(@Header("Authorization") String ceklogin, @QueryMap Map<String, String> param);

    //  Attendences last mont
    @GET("/api/attendances/GetAttendanceCalendarLastMonth")
    Call<ResponseDataAttendance> getAttendanceLastMonth(@Header("Authorization") String ceklogin, @QueryMap Map<String, String> param);


    //  get server time
    @GET("/api/getservertime")
    Call<ResponseServerTime> getServerTime(@Header("Authorization") String val);



    /////////////////////////////////////////// END CHECKING  ///////////////////////////////////////////



    /////////////////////////////////////////// FOR INOUT  ///////////////////////////////////////////


    //  Check Already In
    @GET("/api/Attendances/CheckAlreadyIN")
    Call<ResponseDataCheckAbsenIN> getDataCheckAbsenIN(@Header("Authorization") String val);

    //  Check Already OUT
    @GET("/api/Attendances/CheckAlreadyOUT")
    Call<ResponseDataCheckAbsenIN> getDataCheckAbsenOUT(@Header("Authorization") String val);



    //  Check in / Check Out
    @Multipart
    @POST("/api/attendances")
    Call<ResponseCheckIn> CheckIn(
            @Header("Authorization") String val,
            @Part("Latitude") RequestBody latitude,
            @Part("Longitude") RequestBody longitute
    );





    //  Check In / Check Out
    @Multipart
    @POST("/api/Attendances/PostAttendanceInOut")
    Call<ResponseCheckIn> mPostAttendancesInOut(
            @Header("Authorization") String ceklogin,
            @Part("Longitude") RequestBody longitude,
            @Part("Latitude") RequestBody latitude,
            @Part("InOut") RequestBody informationInOut
    );


    //  Check In / Check Out type date
    @Multipart
    @POST("/api/Attendances/PostAttendanceInOut")
    Call<ResponseCheckIn> mPostAttendancesInOutDate(
            @Header("Authorization") String ceklogin,
            @Part("Longitude") RequestBody longitude,
            @Part("Latitude") RequestBody latitude,
            @Part("InOut") RequestBody informationInOut,
            @Part("IsYesterday") RequestBody date
    );

    //  Check In / Check Out type date, weekly working pattern
    @Multipart
    @POST("/api/Attendances/PostAttendanceInOutWorkingPatternWeekly")
    Call<ResponseCheckIn> mPostAttendancesInOutDateWorkingPattern(
            @Header("Authorization") String ceklogin,
            @Part("Longitude") RequestBody longitude,
            @Part("Latitude") RequestBody latitude,
            @Part("InOut") RequestBody informationInOut,
            @Part("IsYesterday") RequestBody date
    );

    //   Check In / Check Out, weekly working pattern
    @Multipart
    @POST("/api/Attendances/PostAttendanceInOutWorkingPatternWeekly")
    Call<ResponseCheckIn> mPostAttendancesInOutWorkingPattern(
            @Header("Authorization") String ceklogin,
            @Part("Longitude") RequestBody longitude,
            @Part("Latitude") RequestBody latitude,
            @Part("InOut") RequestBody informationInOut
    );


    /////////////////////////////////////////// END INOUT  ///////////////////////////////////////////



    /////////////////////////////////////////// ATTENDANCES  ///////////////////////////////////////////

    //  Get Detail Attendance
    @GET("/api/Attendances/{id}")
    Call<ResponseDetailAttendance> getAttendanceDetail(
            @Header("Authorization") String ceklogin,
            @Path("id") String id);


    //  Get Summary Request Attendance
    @GET("/api/Attendances/RequestAttendanceByDate")
    Call<ResponseLastSummaryAttendance> getLastSummaryAttendance(@Header("Authorization") String ceklogin, @QueryMap Map<String, String> param);


    //  Create Request Attendance
    @Multipart
    @POST("/api/Attendances/RequestAttendance")
    Call<ResponseGeneralRequestAttendance> mCreateRequestAttendance(
            @Header("Authorization") String ceklogin,
            @Part("InOut") RequestBody InOut,
            @Part("Note") RequestBody Note,
            @Part("Latitude") RequestBody Latitude,
            @Part("Longitude") RequestBody Longitude,
            @Part MultipartBody.Part file
    );


    //  Create Request Attendance with date params
    @Multipart
    @POST("/api/Attendances/RequestAttendance")
    Call<ResponseGeneralRequestAttendance> mCreateRequestAttendance(
            @Header("Authorization") String ceklogin,
            @Part("InOut") RequestBody InOut,
            @Part("Note") RequestBody Note,
            @Part("Latitude") RequestBody Latitude,
            @Part("Longitude") RequestBody Longitude,
            @Part MultipartBody.Part file,
            @Part("IsYesterday") RequestBody isOnDate
    );


    //  Delete Request Attendances
    @DELETE("/api/Attendances/DeleteRequestAttendance/{id}")
    Call<ResponseGeneral> deleteRequestAttendance(
            @Path("id") String id,
            @Header("Authorization") String ceklogin
    );

    //  Get employee request attendance
    @GET("/api/Attendances/RequestAttendanceFilter")
    Call<ResponseDataRequestAttendance> getRequestAttendance(@Header("Authorization") String val,
                                                             @QueryMap Map<String, String> params);


    //  Get Detail Request Attendances
    @GET("/api/Attendances/{id}")
    Call<ResponseDetailRequestAttendance> getRequestAttendanceDetail(
            @Header("Authorization") String ceklogin,
            @Path("id") String id);


    //  Approve Request Attendance
    @Multipart
    @POST("/api/Attendances/Approve")
    Call<ResponseGeneral> ApproveRequestAttendance(
            @Header("Authorization") String ceklogin,
            @Part("id") RequestBody id,
            @Part("isApprove") RequestBody isApprove,
            @Part("comment") RequestBody comment
    );

    /////////////////////////////////////////// END ATTENDANCES  ///////////////////////////////////////////



    /////////////////////////////////////////// EMPLOYEES ///////////////////////////////////////////


    //  employees
    @GET("/api/employees")
    Call<ResponseEmploye> getEmploye(@Header("Authorization") String val);


    //  Get Employee Activity
    @GET("/api/employees/filterActivity")
    Call<ResponseDataEmployee> getEmployeeActivity(
            @Header("Authorization") String ceklogin, @QueryMap Map<String, String> params);

    //  Get Employee
    @GET("/api/employees/filter")
    Call<ResponseDataEmployee> getEmployee(
            @Header("Authorization") String ceklogin, @QueryMap Map<String, String> params);


    //  Get Employee By ID
    @GET("/api/employees/{id}")
    Call<ResponseDataEmployeeID> getEmployeeID(@Header("Authorization") String val, @Path("id") String id);


    //  Get Shared Employee By ID
    @GET("api/Employees/GetEmployeeShare/{id}")
    Call<ResponseDetailEmployeeShare> getEmployeeIDShare(@Header("Authorization") String val, @Path("id") String id);



    //  Get Counter Manager
    @GET("/api/Employees/GetCounterManager")
    Call<ResponseCounter> getCounter(@Header("Authorization") String ceklogin);


    //  Get Employee Birthday
    @GET("/api/Employees/GetEmployeeBirthday")
    Call<ResponseDataBirthday> getBirthday(@Header("Authorization") String ceklogin);


    //  Get Employee Info
    @GET("/api/Employees/GetEmployeeInfo")
    Call<ResponseDataDetailEmployeeInfo> getEmployeeInfo(
            @Header("Authorization") String ceklogin, @QueryMap Map<String, String> params);


    //  Get Employee Resign
    @GET("/api/Employees/GetEmployeeResign")
    Call<ResponseDataEmployeeResign> getEmployeeResign(
            @Header("Authorization") String ceklogin, @QueryMap Map<String, String> params);


    //  Get Kontrak Expired
    @GET("/api/Employees/GetEmployeeKontrak3MonthEnd")
    Call<ResponseDataContractExpired> getContractExpired(@Header("Authorization") String ceklogin);


    //  Get Employee Certificate
    @GET("/api/EmployeeCertificates/Employee")
    Call<ResponseCertificateEmploye> getCertificateEmploye(
            @Header("Authorization") String ceklogin, @QueryMap Map<String, String> param);


    //  Get Employee Education
    @GET("/api/EmployeeEducations/Employee")
    Call<ResponseEducationEmploye> getEducationEmploye(
            @Header("Authorization") String ceklogin, @QueryMap Map<String, String> param);

    //  Get Employee Job
    @GET("/api/EmployeeEmployments/Employee")
    Call<ResponseJobEmploye> getJobEmploye(
            @Header("Authorization") String ceklogin, @QueryMap Map<String, String> param);

    //  Get Employee Organization
    @GET("/api/EmployeeOrganizations/Employee")
    Call<ResponseOrganizationEmploye> getOrganizationEmploye(
            @Header("Authorization") String ceklogin, @QueryMap Map<String, String> param);


    //  Get Employee Relative
    @GET("/api/EmployeeRelatives/Employee")
    Call<ResponseRelativeEmploye> getRelativeEmployee(
            @Header("Authorization") String ceklogin, @QueryMap Map<String, String> param);


    /////////////////////////////////////////// END EMPLOYEES ///////////////////////////////////////////




    /////////////////////////////////////////// ASET ///////////////////////////////////////////


    //  Get Reprimand Category
    @GET("/api/reprimands/category")
    Call<ResponseKategori> getCategory(@Header("Authorization") String val);


    //  Get Aset Tracking List
    @GET("/api/assetTrackings")
    Call<ResponseTracking> getTracking(@Header("Authorization") String val);

    //  Get All Aset List
    @GET("/api/assets")
    Call<ResponseAset> getAset(@Header("Authorization") String val, @QueryMap Map<String, String> param);

    //  Get Aset List by Employee
    @GET("/api/assets/Employee")
    Call<ResponseAset> getAsetEmployee(@Header("Authorization") String val);


    //  GET Detail Aset
    @GET("/api/Assets/{id}")
    Call<ResponseDetailAsetGeneral> getDetailAsetGeneral(
            @Header("Authorization") String ceklogin,
            @Path("id") String id
    );


    ///////////////////////  FOR CREATE AND HANDOVER ASET /////////////////////////

    //  Create Asset
    @Multipart
    @POST("/api/Assets")
    Call<ResponseCreateAsset> mCreateAsset(
            @Header("Authorization") String ceklogin,
            @Part("Name") RequestBody Name,
            @Part("LastLocation") RequestBody LastLocation,
            @Part("Note") RequestBody Note,
            @Part("ExpiredDate") RequestBody ExpiredDate,
            @Part MultipartBody.Part file
    );


    //  Create HandOver Aset
    @Multipart
    @POST("/api/Assets/Handover")
    Call<ResponseGeneral> createHandOver(
            @Header("Authorization") String val,
            @Part("AssetID") RequestBody AssetID,
            @Part("DestinationHolderID") RequestBody DestinationHolderID,
            @Part("Note") RequestBody Note
    );



    //  Approve Aset
    @Multipart
    @POST("/api/Assets/Approve")
    Call<ResponseGeneral> ApproveAset(
            @Header("Authorization") String ceklogin,
            @Part("id") RequestBody id,
            @Part("isApprove") RequestBody isApprove,
            @Part("comment") RequestBody comment
    );

    //  Edit Aset
    @Multipart
    @POST("/api/Assets/EditExpiryDate")
    Call<ResponseGeneral> editAset(
            @Header("Authorization") String ceklogin,
            @Part("id") RequestBody id,
            @Part("expiryDate") RequestBody expiryDate
    );




    //  Get Asset List for Tracking
    @GET("/api/Assets/filter")
    Call<ResponseDataTrackingAset> getTrackingAset(
            @Header("Authorization") String ceklogin, @QueryMap Map<String, String> params);

    //  Get Detail Tracking Aset
    @GET("/api/Assets/Tracking/{id}")
    Call<ResponseDetailAset> getDetailAset(
            @Header("Authorization") String ceklogin,
            @Path("id") String id);


    //  Get My Aset List (untuk My Asset)
    @GET("/api/Assets/Employee")
    Call<ResponseMyAssetList> mGetAssetByEmp(@Header("Authorization") String ceklogin, @QueryMap Map<String, String> params);

    /////////////////////////////////////////// END ASET ///////////////////////////////////////////




    /////////////////////////////////////////// TEGURAN ///////////////////////////////////////////


    //  Get Teguran
    @GET("/api/Reprimands/filter")
    Call<ResponseDataReprimand> getTeguran(@Header("Authorization") String val, @QueryMap Map<String, String> params);


    //  Get Teguran Detail Reprimand
    @GET("/api/reprimands/{id}")
    Call<ResponseDetailReprimand> getTeguranDetailReprimand(
            @Header("Authorization") String ceklogin,
            @Path("id") String id);


    /**
     * Returns the same ResponseDataReprimand model as getTeguran, so one list-parsing path in the
     * caller can serve both the filtered list and the per-employee list. Which employee is meant
     * travels only in the query map, not in the URL path. To add or rename a filter, change the
     * map the caller builds; the path stays the same.
     */
    @GET("/api/Reprimands/GetByEmployee")
    Call<ResponseDataReprimand> getTeguranSelected(
            @Header("Authorization") String ceklogin,
            @QueryMap Map<String, String> params);

    /**
     * Unlike the reprimand detail methods, which put an id into the path, this one names the
     * employee only through query parameters. Its result is parsed into ResponseDataLastReprimand,
     * a model separate from the detail models. A caller that switches between the latest record
     * and a chosen record must therefore handle two response types. An empty map still produces a
     * valid request, and what the server returns for it is decided server-side.
     */
    @GET("/api/Reprimands/GetLatestReprimandByEmployeeID")
    Call<ResponseDataLastReprimand> getLastReprimand(
            @Header("Authorization") String ceklogin,
            @QueryMap Map<String, String> params);

    //  Create Teguran
    @Multipart
    @POST("/api/reprimands")
    Call<ResponseCreateTeguran> createTeguran(
            @Header("Authorization") String val,
            @Part("ReprimandCategoryID") RequestBody ReprimandCategoryID,
            @Part("EmployeeID") RequestBody EmployeeID,
            @Part("Date") RequestBody Date,
            @Part("Note") RequestBody note,
            @Part MultipartBody.Part file
    );

    //  Delete Teguran
    @DELETE("/api/Reprimands/{id}")
    Call<ResponseGeneral> deleteTeguran(@Path("id") String id, @Header("Authorization") String ceklogin);


    /**
     * Issues exactly the same GET as getTeguranDetailReprimand, the same path template with the id
     * in the path, but parses the body into ResponseDetailTeguran instead of
     * ResponseDetailReprimand. Retrofit treats the two as independent methods, so editing the path
     * or return type of one leaves the other untouched. The id is percent-encoded into the path
     * segment, and a null id is rejected when the request is built.
     */
    @GET("/api/reprimands/{id}")
    Call<ResponseDetailTeguran> getTeguranDetail(
            @Header("Authorization") String ceklogin,
            @Path("id") String id);

    /////////////////////////////////////////// END TEGURAN ///////////////////////////////////////////




    /////////////////////////////////////////// LEMBUR ///////////////////////////////////////////
    //  Create Overtimes
    @Multipart
    @POST("/api/Overtimes")
    Call<ResponseCreateOvertimes> mCreateOvertime(
            @Header("Authorization") String val,
            @Part("DateStart") RequestBody DateStart,
            @Part("DateEnd") RequestBody DateEnd,
            @Part("Note") RequestBody Note,
            @Part("EmployeeID") RequestBody EmployeeID,
            @Part MultipartBody.Part file
    );



    //  Get Overtime
    @GET("/api/overtimes/filter")
    Call<ResponseLembur> getLembur(@Header("Authorization") String val, @QueryMap Map<String, String> params);


    //  Get Overtime Selected
    @GET("/api/overtimes/GetByEmployee")
    Call<ResponseLembur> getLemburSelected(
            @Header("Authorization") String ceklogin,
            @QueryMap Map<String, String> params);


    //  Get Overtime Detail
    @GET("/api/Overtimes/{id}")
    Call<ResponseDetailLembur> getLemburDetail(
            @Header("Authorization") String ceklogin,
            @Path("id") String id);


    /**
     * Follows the same latest-by-employee pattern as getLastReprimand and getLastReimbursment: the
     * employee is chosen through the query map and the body has its own model, here
     * ResponseLastOvertime. The full overtime record by id comes from getLemburDetail, which
     * returns ResponseDetailLembur. Code that shows the latest entry and then opens its detail
     * goes through two different response classes.
     */
    @GET("/api/Overtimes/GetLatestOvertimeByEmployeeID")
    Call<ResponseLastOvertime> getLastOvertime(
            @Header("Authorization") String ceklogin,
            @QueryMap Map<String, String> params);


    //  Delete Lembur
    @DELETE("/api/Overtimes/{id}")
    Call<ResponseGeneral> deleteLembur(@Path("id") String id, @Header("Authorization") String ceklogin);
/////////////////////////////////////////// END LEMBUR ///////////////////////////////////////////




    /////////////////////////////////////////// CUTI ///////////////////////////////////////////


    //  Create Cuti + Picture
    @Multipart
    @POST("/api/DayOffs")
    Call<ResponseCreateCuti> mCreateDayOffS(
            @Header("Authorization") String val,
            @Part("ConstantaID") RequestBody ConstantaID,
            @Part("EmployeeID") RequestBody EmployeeID,
            @Part("HowManyDays") RequestBody HowManyDays,
            @Part("Date") RequestBody Date,
            @Part("Note") RequestBody Note,
            @Part MultipartBody.Part file
    );

//  Create Cuti
    @Multipart
    @POST("/api/DayOffs")
    Call<ResponseGeneralRequestAttendance> mCreateDayOff(
            @Header("Authorization") String val,
            @Part("ConstantaID") RequestBody ConstantaID,
            @Part("EmployeeID") RequestBody EmployeeID,
            @Part("HowManyDays") RequestBody HowManyDays,
            @Part("Date") RequestBody Date,
            @Part("Note") RequestBody Note,
            @Part MultipartBody.Part file
    );


    //  Get My Cuti List
    @GET("/api/DayOffs/filter")
    Call<ResponseCuti> mGetListCuti(
            @Header("Authorization") String ceklogin, @QueryMap Map<String, String> params);


    //  Get My Cuti By Employee
    @GET("/api/DayOffs/GetByEmployee")
    Call<ResponseCuti> mGetListCutiListSelected(
            @Header("Authorization") String ceklogin, @QueryMap Map<String, String> params);


    //  Get My Cuti List
    @GET("/api/DayOffs/filter")
    Call<ResponseCuti> mGetListCutiList(
            @Header("Authorization") String ceklogin, @QueryMap Map<String, String> params);

    //  Get List Constanta Cuti
    @GET("/api/DayOffs/Constanta")
    Call<ResponseConstanta> mGetConstanta(@Header("Authorization") String ceklogin);


    //  Get Cuti Detail
    @GET("/api/DayOffs/{id}")
    Call<ResponseDetailCuti> getCutiDetail(
            @Header("Authorization") String ceklogin,
            @Path("id") String id);


    //  Get Cuti Latest by Employee
    @GET("/api/DayOffs/GetLatestDayoffByEmployeeID")
    Call<ResponseDetailCuti> getLastDayOff(
            @Header("Authorization") String ceklogin,
            @QueryMap Map<String, String> params);


    //  Get Holiday List
    @GET("/api/Employees/GetEmployeeHolidayCalendar")
    Call<ResponseDataHoliday> getListHoliday(@Header("Authorization") String ceklogin, @QueryMap Map<String, String> params);

    //  Delete Cuti
    @DELETE("/api/Dayoffs/{id}")
    Call<ResponseGeneral> deleteCuti(@Path("id") String id, @Header("Authorization") String ceklogin);

    /////////////////////////////////////////// END CUTI ///////////////////////////////////////////



    /////////////////////////////////////////// CLAIM ///////////////////////////////////////////

//  Create Reimbursement
@Multipart
@POST("/api/Reimbursements")
Call<ResponseCreateReimbursement> mCreateReimburse(
        @Header("Authorization") String ceklogin,
        @Part("ReimbursementCategoryID") RequestBody ReimbursementCategoryID,
        @Part("Date") RequestBody Date,
        @Part("Amount") RequestBody Amount,
        @Part("Note") RequestBody Note,
        @Part("employeeID") RequestBody employeeID,
        @Part("KasbonID") RequestBody KasbonID,
        @Part("ActivityID") RequestBody ActivityID,
        @Part MultipartBody.Part file
);



//  Get My Claim List
@GET("/api/reimbursements/filter")
Call<ResponseClaim> getClaim(@Header("Authorization") String val, @QueryMap Map<String, String> params);

//  Get My Claim Selected
@GET("/api/reimbursements/GetByEmployee")
Call<ResponseClaim> getClaimSelected(
        @Header("Authorization") String ceklogin,
        @QueryMap Map<String, String> params);


//  ini untuk mendapat category reimbursement
@GET("/api/Reimbursements/Category")
    Call<ResponseReimbursCategory> mGetCategoryReimburse(@Header("Authorization") String ceklogin);


//  Get All Companies
@GET("/api/companies")
Call<ResponseCompanies> mGetCompanies(@Header("Authorization") String ceklogin);



//  Get Kasbon For Reimburse
@GET("/api/Reimbursements/GetKasbonByUser")
Call<ResponseGetKasbon> mGetKasbonForReimburse(@Header("Authorization") String ceklogin);


//  Get Activity For Reimburse
@GET("/api/Activities/GetActivityByDate")
Call<ResponseGetActivityForReimburse> mGetActivityForReimburse(
        @Header("Authorization") String ceklogin, @QueryMap Map<String, String> params);


//  Get Last Claim
@GET("/api/Reimbursements/GetLatestReimbursementByEmployeeID")
Call<ResponseDetailClaim> getLastReimbursment(
        @Header("Authorization") String ceklogin,
        @QueryMap Map<String, String> params);

//  Get Claim Detail
@GET("/api/Reimbursements/{id}")
Call<ResponseDetailClaim> getClaimDetail(
        @Header("Authorization") String ceklogin,
        @Path("id") String id);


//  Delete Klaim
@DELETE("/api/Reimbursements/{id}")
Call<ResponseGeneral> deleteClaim(@Path("id") String id, @Header("Authorization") String ceklogin);


/////////////////////////////////////////// END CLAIM ///////////////////////////////////////////




/////////////////////////////////////////// DEHASH ///////////////////////////////////////////

//  Create Activities
@Multipart
@POST("/api/Activities")
Call<ResponseGeneral> mCreateActivites(
        @Header("Authorization") String Auth,
        @Part("EmployeeID") RequestBody EmployeeId,
        @Part("Date") RequestBody date,
        @Part("Description") RequestBody description,
        @Part("Latitude") RequestBody Latitude,
        @Part("Longitude") RequestBody Longitude,
        @Part MultipartBody.Part file);



//  Get Activity Hash
@GET("/api/Activities/filter")
Call<ResponseDataAktivitas> getAktivitas(@Header("Authorization") String val, @QueryMap Map<String, String> params);


//  Get My Activity Hash from mine(param : Auth)
@GET("/api/Activities/FilterEmployee")
Call<ResponseDataAktivitas> getAktivitasByEmployee(@Header("Authorization") String val, @QueryMap Map<String, String> params);


//  Get Detail activity
    @GET("/api/activities/{id}")
    Call<ResponseDetailActivities> mGetDetailActivities(@Path("id") String id, @Header("Authorization") String Auth);


//  This Method for Dashboards Overview
    @GET("/api/Dashboards")
    Call<ResponseDashboard> mGetDashboard(@Header("Authorization") String Auth);



//  Create Snap
    @Multipart
        @POST("api/Snap")
        Call<ResponseCreateSnap> mCreateSnap(
             @Part("email") RequestBody email,
             @Part MultipartBody.Part file
);
   /**
    * The path is entirely lower case and sits directly under /api, not under a resource segment
    * such as Attendances or Employees. Because it starts with a slash it resolves from the host
    * root whatever path the base URL has. The summary is parsed into ResponseDataGetSummary, which
    * differs from ResponseLastSummaryAttendance returned by getLastSummaryAttendance. The two
    * summaries are not interchangeable in callers.
    */
   @GET("/api/getlatestsummarybyemployeeid")
    Call<ResponseDataGetSummary> getSummaryEmployee(@Header("Authorization") String val, @QueryMap Map<String, String> params);



/////////////////////////////////////////// END DEHASH ///////////////////////////////////////////






/////////////////////////////////////////// NEWS ///////////////////////////////////////////

    //  Get All Articles
    @GET("/api/articles/filter")
    Call<ResponseNews> getNews(@Header("Authorization") String val, @QueryMap Map<String, String> params);


    //  Get Detail Articles
    @GET("/api/Articles/{id}")
    Call<ResponseDetailNews> getDetailNews(
            @Header("Authorization") String ceklogin,
            @Path("id") String id);

/////////////////////////////////////////// END NEWS ///////////////////////////////////////////


/////////////////////////////////////////// TASK ///////////////////////////////////////////

    //  Get Task
    @GET("/api/TaskHeaders/TaskFilter")
    Call<ResponseDataTask> taskFilter(@Header("Authorization") String val, @QueryMap Map<String, String> params);


    //  Get Employee Task
    @GET("/api/TaskHeaders/SearchEmployee")
    Call<ResponseFetchEmployee> mGetListEmpTask(
            @Header("Authorization") String ceklogin,
            @QueryMap Map<String, String> params);


    //  Post Task
    @Headers({"Content-Type: application/json",
            "X-Requested-With: XMLHttpRequest"})
    @POST("/api/TaskHeaders/PostAddTaskHeader")
    Call<ResponseGeneral> PostTask(
            @Header("Authorization") String val,
            @Body PostTask postTask
    );



    //  Get Task Detail
    @GET("/api/TaskHeaders/{id}")
    Call<ResponseDataTaskIDDetail> getTaskDetail(
            @Header("Authorization") String ceklogin,
            @Path("id") String id);


    //  Delete task
    @DELETE("/api/TaskHeaders/{id}")
    Call<ResponseGeneral> deleteTask(@Path("id") String id, @Header("Authorization") String val);



    //  Update Task
    @Multipart
    @POST("/api/TaskHeaders/EditDetailHeaderTask")
    Call<ResponseGeneral> updateTask(
            @Header("Authorization") String ceklogin,
            @Part("TaskDetailID") RequestBody TaskDetailID,
            @Part("Note") RequestBody note,
            @Part("Latitude") RequestBody latitude,
            @Part("Longitude") RequestBody longitude,
            @Part("Address") RequestBody address,
            @Part MultipartBody.Part file
    );

/////////////////////////////////////////// END TASK ///////////////////////////////////////////



 /////////////////////////////////////////// LOAN ///////////////////////////////////////////

    //  Get My Loans
    @GET("/api/loans/filter")
    Call<ResponseLoan> getLoan(@Header("Authorization") String val, @QueryMap Map<String, String> params);


    //  Get Last Loans
    @GET("/api/Loans/GetLatestLoanByEmployeeID")
    Call<ResponseDetailLoan> getLastLoan(
            @Header("Authorization") String ceklogin,
            @QueryMap Map<String, String> params);


    //  Get Detail Loans From Approve
    @GET("/api/Loans/{id}")
    Call<ResponseDetailLoanWithDetail> getLoansDetail(
            @Header("Authorization") String ceklogin,
            @Path("id") String id);


    //  Create Loan
    @Multipart
    @POST("/api/Loans")
    Call<ResponsePostLoan> mPostLoans(
            @Header("Authorization") String ceklogin,
            @Part("Name") RequestBody name,
            @Part("Date") RequestBody date,
            @Part("Amount") RequestBody amount,
            @Part("Installment") RequestBody installment,
            @Part("Note") RequestBody note,
            @Part("IsPbonMingguan") RequestBody pbonMingguan,
            @Part("EmployeeID") RequestBody id_Emp,
            @Part("DatePaid") RequestBody datePaid
    );


    //  Delete Loans
    @DELETE("/api/Loans/{id}")
    Call<ResponseGeneral> deletePinjaman(@Path("id") String id, @Header("Authorization") String ceklogin);

 /////////////////////////////////////////// END LOAN ///////////////////////////////////////////


//  Get Gaji
    @GET("/api/remunerations/filter")
    Call<ResponseGaji> getGaji(@Header("Authorization") String val, @QueryMap Map<String, String> params);

   // request transfer hras
    @Headers({"Content-Type: application/json",
            "X-Requested-With: XMLHttpRequest"})
    @POST("/disbursements")
    Call<ResponseDisbursement> requestDisbursement(
            @Header("Authorization") String val,
            @Body ResponseDisbursement resultDisbursement
    );

// get detail transfer hras
    @GET("/disbursements/{id}")
    Call<ResponseDisbursement> getDetailTransfer(
            @Header("Authorization") String ceklogin,
            @Path("id") String id);


    /////////////////////  CAIR INTERFACE METHOD

    @Headers({"Content-Type: application/json",
            "X-Requested-With: XMLHttpRequest"})
    @POST("/api/Reimbursements/Cair")
    Call<ResponseGeneral> CairClaim(@Header("Authorization") String val, @Body ResultDisbursement cairClaim);


    @Headers({"Content-Type: application/json",
            "X-Requested-With: XMLHttpRequest"})
    @POST("/api/Loans/Cair")
    Call<ResponseGeneral> CairLoan(@Header("Authorization") String val, @Body ResultDisbursementLoan cairLoan);

    @Multipart
    @POST("/api/Loans/Approve")
    Call<ResponseGeneral> ApproveLoans(
            @Header("Authorization") String val,
            @Part("id") RequestBody id,
            @Part("isApprove") RequestBody isApprove,
            @Part("comment") RequestBody comment,
            @Part("amount") RequestBody amount,
            @Part("installment") RequestBody installment,
            @Part("loanStartDate") RequestBody loanStartDate
    );

    /**
     * Has the same three-part shape (id, isApprove, comment) as ApproveRequestAttendance,
     * ApproveAset and ApproveCuti. Only the path differs. The same RequestBody-building code can
     * feed all four if its parts are named in lower case as here. The record id travels as a form
     * part, whereas the delete methods put the id in the URL path, so the two cannot share
     * URL-building logic.
     */
    @Multipart
    @POST("/api/Overtimes/Approve")
    Call<ResponseGeneral> ApproveLembur(
            @Header("Authorization") String val,
            @Part("id") RequestBody id,
            @Part("isApprove") RequestBody isApprove,
            @Part("comment") RequestBody comment
    );


    /**
     * Approves or rejects a day-off record created through mCreateDayOff or mCreateDayOffS. Those
     * two post the same multipart form to the same path and differ only in the response model they
     * parse. Approval needs just the record id plus the decision and comment parts. Any field left
     * null on the caller side is dropped from the form, not sent as an empty value.
     */
    @Multipart
    @POST("/api/DayOffs/Approve")
    Call<ResponseGeneral> ApproveCuti(
            @Header("Authorization") String val,
            @Part("id") RequestBody id,
            @Part("isApprove") RequestBody isApprove,
            @Part("comment") RequestBody comment
    );



    /**
     * Claim approval adds an amount part to the common approve trio, so the approver can submit a
     * figure with the decision. Paying out an approved claim is a separate JSON request through
     * CairClaim, and nothing in this interface ties the two calls together. Sequencing them is the
     * caller's job.
     */
    @Multipart
    @POST("/api/Reimbursements/Approve")
    Call<ResponseGeneral> ApproveKlaim(
            @Header("Authorization") String val,
            @Part("id") RequestBody id,
            @Part("isApprove") RequestBody isApprove,
            @Part("comment") RequestBody comment,
            @Part("amount") RequestBody amount
    );

    //  Search Employee
    @GET("/api/searchEmployee")
    Call<ResponseFetchEmployee> mGetListEmp(
            @Header("Authorization") String ceklogin,
            @QueryMap Map<String, String> params);


    //  Search Employee for Reprimands
    @GET("/api/Reprimands/searchEmployee")
    Call<ResponseFetchEmployee> mGetListEmpReprimands(
            @Header("Authorization") String ceklogin,
            @QueryMap Map<String, String> params);


//////////////////////////////////////// SNAP SOCKET ////////////////////////////////////////


// Get Snap File
    @GET("api/Snap/GetListFile")
    Call<ResponseSnap> mGetSnap(@QueryMap Map<String, String> params);

    /**
     * The query map is declared before the Authorization header, the reverse of most methods here.
     * Retrofit binds arguments by their annotations, not by position, so the HTTP request is the
     * same either way. Callers must still pass the map first, and because the two argument types
     * differ, a swapped call fails to compile instead of sending a wrong request.
     */
    @GET("/api/Companies/GetOrganization")
    Call<ResponseDataListOrgz> getOrg(@QueryMap Map<String, String> params, @Header("Authorization") String ceklogin);

    /**
     * Sends only the Authorization header, with no query map or path id, and parses the result
     * into ResponseDataListCompanies. It sits beside mGetCompanies, which returns
     * ResponseCompanies, and getCompany, which returns ResponseDataCompany. Each of the three
     * company calls has its own response model, so choose the method by the model the screen
     * needs.
     */
    @GET("/api/Companies/GetCompany")
    Call<ResponseDataListCompanies> getCompanies(@Header("Authorization") String ceklogin);

    /**
     * The path /api/Companies differs from the one used by mGetCompanies, /api/companies, only in
     * letter case. The client keeps URL paths exactly as written, so whether both reach the same
     * handler depends on how the server matches paths. The bodies are parsed into different
     * classes, ResponseDataCompany here and ResponseCompanies there, so results from the two
     * cannot be swapped in callers.
     */
    @GET("/api/Companies")
    Call<ResponseDataCompany> getCompany(@Header("Authorization") String ceklogin);
}
