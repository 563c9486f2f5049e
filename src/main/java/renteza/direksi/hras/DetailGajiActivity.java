/*
 * Displays one salary record handed over by the caller: onCreate sets up the bold title and back
 * arrow, parses the JSON extra with Gson and passes the result to ShowData, which writes the
 * employee id, month and formatted total into three text views.
 */
package renteza.direksi.hras;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.gson.Gson;

import renteza.direksi.hras.model.DataGaji;
import renteza.direksi.hras.util.DefaultFormatter;

import java.text.DecimalFormat;

/**
 * Shows one salary row. SalaryActivity passes the row as JSON under "detail"; nothing is fetched.
 */
public class DetailGajiActivity extends AppCompatActivity {
    public TextView txtEmployee, txtTanggal, txtTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.detail_gaji));
        SS.setSpan(new StyleSpan(Typeface.BOLD), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
        setContentView(R.layout.activity_detail_gaji);
        if (getSupportActionBar() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        txtEmployee = findViewById(R.id.txtEmployee);
        txtTanggal = findViewById(R.id.txtTanggal);
        txtTotal = findViewById(R.id.txtTotal);

        // Gson yields null for a missing extra; the views then keep their layout text.
        DataGaji data = new Gson().fromJson(getIntent().getStringExtra("detail"), DataGaji.class);
        if (data != null) {
            ShowData(data);
        }
    }

    /**
     * Missing values show "-". The total is grouped in threes like the list row.
     */
    private void ShowData(DataGaji data) {
        // The pattern groups digits by three with the default locale's separator and drops
        // fractions: 5000000 becomes "5,000,000" in an English locale and "5.000.000" in an
        // Indonesian one.
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        // The employee id is shown, not a name.
        txtEmployee.setText(data.getEmployeeID() != null ? data.getEmployeeID().toString() : "-");
        txtTanggal.setText(data.getDate() != null ? DefaultFormatter.changeFormatDateWithOutDay(data.getDate()) : "-");
        // Both the payroll object and its total must be present; otherwise "-" replaces the
        // amount.
        if (data.getPayroll() != null && data.getPayroll().getTotalSalary() != null) {
            txtTotal.setText("Rp " + formatter.format(data.getPayroll().getTotalSalary()));
        } else {
            txtTotal.setText("-");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up in the action bar just closes this screen and returns to the caller.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
