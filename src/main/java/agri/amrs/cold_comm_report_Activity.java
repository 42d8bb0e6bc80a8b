/*
 * Shows one of three weekly tables, chosen by the "report_type" intent extra: "cold" gives a
 * per-storage table, "comm" a per-committee table, and any other value a two-column list pairing
 * storages with committees. Picking a week in the spinner passes its position to loadReport.
 * loadReport clears the table, draws the matching header, appends the week to that report's
 * endpoint and starts the matching AsyncTask. Each task shows the shared progress dialog and POSTs
 * the request body over HTTPS on a background thread. It then posts a Runnable to the UI thread
 * that parses the JSON array, appends one row per element and dismisses the dialog.
 */
package agri.amrs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The header builders and row adders all write into tableLayout, so they must run on the UI
 * thread; the tasks call them only from Runnables passed to runOnUiThread.
 */
public class cold_comm_report_Activity extends BaseActivity {

    /**
     * Both label views are filled once in onCreate, from the "name" and "comm_name" preferences,
     * and are not touched again by any load.
     */
    TextView userNameView;
    TextView rmNameView;
    String userName;
    String commName;
    /**
     * POST body read by whichever task is running; loadReport sets it to "" before each start, so
     * each of the three requests sends an empty body.
     */
    String requestParams;
    /**
     * Raw text of the latest response, set inside the posted Runnable just before parsing; the
     * rows are built from it, not from the reader.
     */
    String responseText;
    /**
     * Scratch values for the row being added: each loop iteration overwrites them just before the
     * add call, so after a load they hold the last row's values.
     */
    String itemName;
    String itemDetail;
    String duringWeekQty;
    String duringWeekRs;
    String uptoWeekQty;
    String uptoWeekRs;
    /**
     * One-based position as text (i + 1), so the first array element is shown as "1" whatever the
     * server sends.
     */
    String serialNo ;
    /**
     * Read once from the intent in onCreate; "cold" and "comm" are matched exactly with equals,
     * and any other value selects the third report.
     */
    String reportType;
    /**
     * Spinner position as text, counted from zero: the first spinner entry gives "0", the third
     * gives "2".
     */
    String weekNo;

    /**
     * Each header builder empties this table first, so it holds one header followed by the rows of
     * the responses that arrive after it.
     */
    TableLayout tableLayout;
    // Progress Dialog
    private ProgressDialog progressDialog;
    /**
     * Base endpoint for the storage report; loadReport rebuilds it from the literal plus the week
     * each time, so suffixes never pile up. Position 4 gives ".../get_cold_wise_report/4".
     */
    String coldWiseUrl = "https://api.example/MRS/registration/get_cold_wise_report/";
    /**
     * Read by CommWiseReportTask when its background work starts, so loadReport sets it before
     * calling execute().
     */
    String commWiseUrl = "https://api.example/MRS/registration/get_comm_wise_report/";
    /**
     * Read by ColdNotReportTask at request time; like the other two, it is rebuilt from the
     * literal plus the week on every load.
     */
    String coldNotUrl = "https://api.example/MRS/registration/get_cold_not_report/";
    /**
     * Its selection listener, set in onCreate, is the only place in this class that starts a load.
     */
    Spinner weekSpinner;


    /**
     * Clears the table and adds the five-column header that addColdRow fills: serial number,
     * storage name, capacity, quantity and charge.
     */
    public void buildColdHeader() {
        // Dropping the old header and rows here is what lets a new week replace the previous table
        // instead of adding below it.
        tableLayout.removeAllViews();
        TableRow rowHeader = new TableRow(this);
        rowHeader.setId(10);
        rowHeader.setBackgroundColor(getResources().getColor(R.color.bottom_btn_cs));
        rowHeader.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        TextView serialNoTV = new TextView(this);
        serialNoTV.setId(20);
        serialNoTV.setText("Sno");
        serialNoTV.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        serialNoTV.setTextColor(Color.WHITE);
        serialNoTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.head_back, null));
        serialNoTV.setPadding(5, 5, 5, 5);

        rowHeader.addView(serialNoTV);

        TextView coldStorageNameTV = new TextView(this);
        coldStorageNameTV.setId(20);
        coldStorageNameTV.setText("CSName");
        // Width 0 with weight 1.0f gives this column the width left over after the wrap-content
        // columns, so the name column absorbs the spare space.
        coldStorageNameTV.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        coldStorageNameTV.setTextColor(Color.WHITE);
        coldStorageNameTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.head_back, null));
        coldStorageNameTV.setPadding(5, 5, 5, 5);

        rowHeader.addView(coldStorageNameTV);

        TextView capacityTV = new TextView(this);
        capacityTV.setId(20);
        // The "\n" puts the unit on a second line, keeping the numeric header narrow enough to sit
        // above the stacked values in each row.
        capacityTV.setText("Cap \n(MT)");
        capacityTV.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        capacityTV.setTextColor(Color.WHITE);
        capacityTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.head_back, null));
        capacityTV.setPadding(5, 5, 5, 5);

        rowHeader.addView(capacityTV);

        TextView quantityTV = new TextView(this);
        quantityTV.setId(20);
        quantityTV.setText("Qty \n(MT)");
        quantityTV.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        quantityTV.setTextColor(Color.WHITE);
        quantityTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.head_back, null));
        quantityTV.setPadding(5, 5, 5, 5);

        rowHeader.addView(quantityTV);

        TextView chargeTV = new TextView(this);
        chargeTV.setId(20);
        chargeTV.setText("Charge \n(Rs)");
        chargeTV.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        chargeTV.setTextColor(Color.WHITE);
        chargeTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.head_back, null));
        chargeTV.setPadding(5, 5, 5, 5);

        rowHeader.addView(chargeTV);


        // Match-parent width lets the header's background colour span the full table width.
        tableLayout.addView(rowHeader, new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    /**
     * Clears the table and adds the four-column header for addCommRow: serial number, committee,
     * quantity and charge, with no capacity column.
     */
    public void buildCommHeader() {
        tableLayout.removeAllViews();
        TableRow rowHeader = new TableRow(this);
        rowHeader.setId(10);
        rowHeader.setBackgroundColor(getResources().getColor(R.color.bottom_btn_cs));
        rowHeader.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        TextView serialNoTV = new TextView(this);
        serialNoTV.setId(20);
        serialNoTV.setText("Sno");
        serialNoTV.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        serialNoTV.setTextColor(Color.WHITE);
        serialNoTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.head_back, null));
        serialNoTV.setPadding(5, 5, 5, 5);

        rowHeader.addView(serialNoTV);

        TextView committeeTV = new TextView(this);
        committeeTV.setId(20);
        committeeTV.setText("Commitee");
        // Here the committee column gets the zero width and weight 1.0f, so it stretches into the
        // space the numeric columns leave.
        committeeTV.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        committeeTV.setTextColor(Color.WHITE);
        committeeTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.head_back, null));
        committeeTV.setPadding(5, 5, 5, 5);

        rowHeader.addView(committeeTV);


        TextView quantityTV = new TextView(this);
        quantityTV.setId(20);
        quantityTV.setText("Qty \n(MT)");
        quantityTV.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        quantityTV.setTextColor(Color.WHITE);
        quantityTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.head_back, null));
        quantityTV.setPadding(5, 5, 5, 5);

        rowHeader.addView(quantityTV);

        TextView chargeTV = new TextView(this);
        chargeTV.setId(20);
        chargeTV.setText("Charge \n(Rs)");
        chargeTV.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        chargeTV.setTextColor(Color.WHITE);
        chargeTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.head_back, null));
        chargeTV.setPadding(5, 5, 5, 5);

        rowHeader.addView(chargeTV);


        tableLayout.addView(rowHeader, new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    /**
     * Clears the table and adds the three-column header for addSimpleRow: serial number, storage
     * name and committee.
     */
    public void buildColdNotHeader() {
        // Unlike the other two header builders, this one also empties the colr_diff container from
        // the inflated layout.
        LinearLayout coldNotValueLayout = findViewById(R.id.colr_diff);
        coldNotValueLayout.removeAllViews();
        tableLayout.removeAllViews();
        TableRow rowHeader = new TableRow(this);
        rowHeader.setId(10);
        rowHeader.setBackgroundColor(getResources().getColor(R.color.bottom_btn_cs));
        rowHeader.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        TextView serialNoTV = new TextView(this);
        serialNoTV.setId(20);
        serialNoTV.setText("Sno");
        serialNoTV.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        serialNoTV.setTextColor(Color.WHITE);
        serialNoTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.head_back, null));
        serialNoTV.setPadding(5, 5, 5, 5);

        rowHeader.addView(serialNoTV);

        TextView coldStorageNameTV = new TextView(this);
        coldStorageNameTV.setId(20);
        coldStorageNameTV.setText("CSName");
        coldStorageNameTV.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        coldStorageNameTV.setTextColor(Color.WHITE);
        coldStorageNameTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.head_back, null));
        coldStorageNameTV.setPadding(5, 5, 5, 5);

        rowHeader.addView(coldStorageNameTV);

        // In this header the committee column wraps its content while the storage-name column
        // before it takes the stretch weight.
        TextView committeeTV = new TextView(this);
        committeeTV.setId(20);
        committeeTV.setText("Commitee");
        committeeTV.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        committeeTV.setTextColor(Color.WHITE);
        committeeTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.head_back, null));
        committeeTV.setPadding(5, 5, 5, 5);

        rowHeader.addView(committeeTV);


        tableLayout.addView(rowHeader, new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    /**
     * Appends one storage row; argument order matters. itemQuantity and itemTotal go in the lower,
     * Max-coloured cells, and itemQuantity1 and itemTotal1 in the upper, Mod-coloured ones.
     * ColdWiseReportTask passes the up-to-this-week pair first, so the during-this-week figures
     * show on top.
     */
    public void addColdRow(
            String itemNo,
            String itemName,
            String itemDetail,
            String itemQuantity,
            String itemTotal,
            String itemQuantity1,
            String itemTotal1) {

        TableRow row = new TableRow(this);

        row.setId(10);
        row.setBackgroundColor(getResources().getColor(R.color.colorPrimary_cs));
        // These params are replaced by the TableLayout.LayoutParams passed to addView at the end
        // of the method.
        row.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));


        TextView itemNoTV = new TextView(this);
        itemNoTV.setId(20);
        itemNoTV.setText(itemNo);
        // Centring both ways keeps the serial number in the middle of its cell when the row grows
        // tall from the stacked cells.
        itemNoTV.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        itemNoTV.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        itemNoTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.cell_back, null));
        itemNoTV.setTextColor(Color.WHITE);
        itemNoTV.setPadding(5, 5, 5, 5);

        row.addView(itemNoTV);


        TextView itemNameTV = new TextView(this);
        itemNameTV.setId(20);
        itemNameTV.setText(itemName);
        itemNameTV.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        itemNameTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.cell_back, null));
        itemNameTV.setTextColor(Color.WHITE);
        itemNameTV.setPadding(5, 5, 5, 5);

        row.addView(itemNameTV);

        TextView itemDetailTV = new TextView(this);
        itemDetailTV.setId(20);
        itemDetailTV.setText(itemDetail);
        itemDetailTV.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        itemDetailTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.cell_back, null));
        // Right alignment lines the capacity digits up down the column.
        itemDetailTV.setGravity(Gravity.RIGHT);
        itemDetailTV.setTextColor(Color.WHITE);
        itemDetailTV.setPadding(5, 5, 5, 5);

        row.addView(itemDetailTV);

        // A vertical LinearLayout inside one table cell stacks two values, so the single quantity
        // header covers both figures.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView itemQtyTV = new TextView(this);
        itemQtyTV.setId(20);
        // The parameter with suffix 1 is placed in the upper cell, and the unsuffixed one in the
        // lower cell.
        itemQtyTV.setText(itemQuantity1);
        itemQtyTV.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemQtyTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.cell_back, null));
        itemQtyTV.setGravity(Gravity.RIGHT);
        itemQtyTV.setTextColor(getResources().getColor(R.color.Mod));
        itemQtyTV.setPadding(5, 5, 5, 5);

        TextView itemQtyTV1 = new TextView(this);
        itemQtyTV1.setId(20);
        itemQtyTV1.setText(itemQuantity);
        itemQtyTV1.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemQtyTV1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.cell_back, null));
        itemQtyTV1.setGravity(Gravity.RIGHT);
        itemQtyTV1.setTextColor(getResources().getColor(R.color.Max));
        itemQtyTV1.setPadding(5, 5, 5, 5);

        layout.addView(itemQtyTV);
        layout.addView(itemQtyTV1);
        row.addView(layout);

        // The charge stack uses the same top/bottom order as the quantity stack, so the upper pair
        // and the lower pair each describe the same period.
        LinearLayout layout1 = new LinearLayout(this);
        layout1.setOrientation(LinearLayout.VERTICAL);

        TextView itemTotalTV = new TextView(this);
        itemTotalTV.setId(20);
        itemTotalTV.setText(itemTotal1);
        itemTotalTV.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemTotalTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.cell_back, null));
        itemTotalTV.setGravity(Gravity.RIGHT);
        itemTotalTV.setTextColor(getResources().getColor(R.color.Mod));
        itemTotalTV.setPadding(5, 5, 5, 5);

        TextView itemTotalTV1 = new TextView(this);
        itemTotalTV1.setId(20);
        itemTotalTV1.setText(itemTotal);
        itemTotalTV1.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemTotalTV1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.cell_back, null));
        itemTotalTV1.setGravity(Gravity.RIGHT);
        itemTotalTV1.setTextColor(getResources().getColor(R.color.Max));
        itemTotalTV1.setPadding(5, 5, 5, 5);

        layout1.addView(itemTotalTV);
        layout1.addView(itemTotalTV1);
        row.addView(layout1);


        // Added with match-parent width so the row's background spans the table like the header's.
        tableLayout.addView(row, new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    /**
     * Same layout as addColdRow without the capacity cell; the six arguments fill the four columns
     * of buildCommHeader's header, with the last two pairs stacked.
     */
    public void addCommRow(
            String itemNo,
            String itemName,
            String itemQuantity,
            String itemTotal,
            String itemQuantity1,
            String itemTotal1) {

        TableRow row = new TableRow(this);

        row.setId(10);
        row.setBackgroundColor(getResources().getColor(R.color.colorPrimary_cs));
        row.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));


        TextView itemNoTV = new TextView(this);
        itemNoTV.setId(20);
        itemNoTV.setText(itemNo);
        itemNoTV.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        itemNoTV.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        itemNoTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.cell_back, null));
        itemNoTV.setTextColor(Color.WHITE);
        itemNoTV.setPadding(5, 5, 5, 5);

        row.addView(itemNoTV);


        TextView itemNameTV = new TextView(this);
        itemNameTV.setId(20);
        itemNameTV.setText(itemName);
        itemNameTV.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        itemNameTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.cell_back, null));
        itemNameTV.setTextColor(Color.WHITE);
        itemNameTV.setPadding(5, 5, 5, 5);

        row.addView(itemNameTV);

        // As in addColdRow, itemQuantity1 goes on top in Mod colour and itemQuantity below in Max
        // colour.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView itemQtyTV = new TextView(this);
        itemQtyTV.setId(20);
        itemQtyTV.setText(itemQuantity1);
        itemQtyTV.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemQtyTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.cell_back, null));
        itemQtyTV.setGravity(Gravity.RIGHT);
        itemQtyTV.setTextColor(getResources().getColor(R.color.Mod));
        itemQtyTV.setPadding(5, 5, 5, 5);

        TextView itemQtyTV1 = new TextView(this);
        itemQtyTV1.setId(20);
        itemQtyTV1.setText(itemQuantity);
        itemQtyTV1.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemQtyTV1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.cell_back, null));
        itemQtyTV1.setGravity(Gravity.RIGHT);
        itemQtyTV1.setTextColor(getResources().getColor(R.color.Max));
        itemQtyTV1.setPadding(5, 5, 5, 5);

        layout.addView(itemQtyTV);
        layout.addView(itemQtyTV1);
        row.addView(layout);

        // Charge stack in the same order as the quantity stack above, keeping each period's pair
        // aligned.
        LinearLayout layout1 = new LinearLayout(this);
        layout1.setOrientation(LinearLayout.VERTICAL);

        TextView itemTotalTV = new TextView(this);
        itemTotalTV.setId(20);
        itemTotalTV.setText(itemTotal1);
        itemTotalTV.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemTotalTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.cell_back, null));
        itemTotalTV.setGravity(Gravity.RIGHT);
        itemTotalTV.setTextColor(getResources().getColor(R.color.Mod));
        itemTotalTV.setPadding(5, 5, 5, 5);

        TextView itemTotalTV1 = new TextView(this);
        itemTotalTV1.setId(20);
        itemTotalTV1.setText(itemTotal);
        itemTotalTV1.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemTotalTV1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.cell_back, null));
        itemTotalTV1.setGravity(Gravity.RIGHT);
        itemTotalTV1.setTextColor(getResources().getColor(R.color.Max));
        itemTotalTV1.setPadding(5, 5, 5, 5);

        layout1.addView(itemTotalTV);
        layout1.addView(itemTotalTV1);
        row.addView(layout1);


        tableLayout.addView(row, new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    /**
     * Appends a three-cell row with no stacked values; ColdNotReportTask passes the committee name
     * as itemDetail, which is shown right-aligned.
     */
    public void addSimpleRow(
            String itemNo,
            String itemName,
            String itemDetail) {

        TableRow row = new TableRow(this);

        row.setId(10);
        row.setBackgroundColor(getResources().getColor(R.color.colorPrimary_cs));
        row.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));


        TextView itemNoTV = new TextView(this);
        itemNoTV.setId(20);
        itemNoTV.setText(itemNo);
        itemNoTV.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        itemNoTV.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        itemNoTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.cell_back, null));
        itemNoTV.setTextColor(Color.WHITE);
        itemNoTV.setPadding(5, 5, 5, 5);

        row.addView(itemNoTV);


        TextView itemNameTV = new TextView(this);
        itemNameTV.setId(20);
        itemNameTV.setText(itemName);
        itemNameTV.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        itemNameTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.cell_back, null));
        itemNameTV.setTextColor(Color.WHITE);
        itemNameTV.setPadding(5, 5, 5, 5);

        row.addView(itemNameTV);

        TextView itemDetailTV = new TextView(this);
        itemDetailTV.setId(20);
        itemDetailTV.setText(itemDetail);
        itemDetailTV.setLayoutParams(new TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        itemDetailTV.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.cell_back, null));
        // Same right alignment as the numeric columns in the other row types, applied here to
        // whatever text the third argument carries.
        itemDetailTV.setGravity(Gravity.RIGHT);
        itemDetailTV.setTextColor(Color.WHITE);
        itemDetailTV.setPadding(5, 5, 5, 5);

        row.addView(itemDetailTV);

        tableLayout.addView(row, new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    /**
     * Draws the header before starting the request, so rows appended later land under it. Each
     * branch sets the endpoint and body fields the task reads, then calls execute().
     */
    public void loadReport(String weekNo){
        if (reportType.equals("cold")){
            buildColdHeader();
            coldWiseUrl = "https://api.example/MRS/registration/get_cold_wise_report/" + weekNo;
            requestParams = "";
            // execute() passes no arguments; doInBackground ignores its params and reads the URL
            // and body from the activity's fields instead.
            new ColdWiseReportTask(cold_comm_report_Activity.this).execute();
         } else if( reportType.equals("comm")) {
            buildCommHeader();
            commWiseUrl = "https://api.example/MRS/registration/get_comm_wise_report/" + weekNo;
            requestParams = "";
            new CommWiseReportTask(cold_comm_report_Activity.this).execute();
        } else {
             buildColdNotHeader();
            coldNotUrl = "https://api.example/MRS/registration/get_cold_not_report/" + weekNo;
            requestParams = "";
            new ColdNotReportTask(cold_comm_report_Activity.this).execute();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_comm_report_);
        // Keys missing from the "AMRS" preferences return null, and setText(null) on a TextView
        // shows empty text.
        SharedPreferences sharedPref = getSharedPreferences("AMRS",MODE_PRIVATE);
        userName =  sharedPref.getString("name", null);
        commName =  sharedPref.getString("comm_name", null);
        userNameView = findViewById(R.id.user_name);
        rmNameView = findViewById(R.id.rm_name);
        userNameView.setText(userName);
        rmNameView.setText(commName);
        tableLayout = findViewById(R.id.myTable);
        // reportType is set before the spinner listener exists, because loadReport branches on it
        // the first time a week is selected.
        reportType = getIntent().getStringExtra("report_type");

        weekSpinner = findViewById(R.id.week_no);
        weekSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The 0-based position becomes the URL suffix; choosing the third entry loads week
                // "2".
                weekNo = String.valueOf(position);
                loadReport(weekNo);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }

    @Override
    protected void onDestroy() {
        // A load can outlive the screen (turned or left): its dialog, once made, goes with this window.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }
    /**
     * Fetches the per-storage report for the URL in coldWiseUrl and fills rows through addColdRow.
     */
    private class ColdWiseReportTask extends AsyncTask<String, Void,Void> {
        private final Context context;

        public ColdWiseReportTask(Context context) {
            // Kept only to build the progress dialog in onPreExecute; the activity passes itself.
            this.context = context;
        }
        @Override
        protected Void doInBackground(String... params) {
            try {
                // The URL is read here, on the background thread, so it reflects what loadReport
                // set just before execute().
                URL url = new URL(coldWiseUrl);
                HttpsURLConnection httpClient = (HttpsURLConnection) url.openConnection();
                String urlParameters = requestParams;

                // setDoOutput(true) below must come before getOutputStream, which opens the
                // request body for the POST.
                httpClient.setRequestMethod("POST");
                httpClient.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                httpClient.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");

                httpClient.setDoOutput(true);
                DataOutputStream outputStream = new DataOutputStream(httpClient.getOutputStream());
                // writeBytes writes the low byte of each char; with the empty body loadReport
                // sets, nothing is written.
                outputStream.writeBytes(urlParameters);
                outputStream.flush();
                outputStream.close();

                // Sends the request and waits for the status. For an error status, getInputStream
                // below throws IOException, which leads to the toast branch.
                int responseCode = httpClient.getResponseCode();

                // Built only for the console print inside the Runnable; it plays no part in the
                // table.
                final StringBuilder output = new StringBuilder("Request URL " + url);
                output.append(System.getProperty("line.separator") + "Request Parameters " + urlParameters);
                output.append(System.getProperty("line.separator") + "Response Code " + responseCode);
                output.append(System.getProperty("line.separator") + "Type POST");

                // InputStreamReader without a charset argument decodes with the platform default.
                BufferedReader br = new BufferedReader(new InputStreamReader(httpClient.getInputStream()));
                String line = "";
                StringBuilder responseOutput = new StringBuilder();
                System.out.println("output===============" + br);
                // readLine strips line breaks, so the response lines are joined without
                // separators; JSON parsing is unaffected.
                while ((line = br.readLine()) != null) {
                    responseOutput.append(line);
                }
                br.close();

                output.append(System.getProperty("line.separator") + "Response " + System.getProperty("line.separator") + System.getProperty("line.separator") + responseOutput.toString());
                // Views and the shared row fields are touched only inside this Runnable on the UI
                // thread; doInBackground returns as soon as it is posted.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        responseText = responseOutput.toString();
                        System.out.println("OUTPUT : " + output);
                        String resFarmer = responseText.toString();
                        try {
                            // Input that is not a JSON array throws here, jumps to the catch and
                            // leaves only the header in the table.
                            JSONArray array = new JSONArray(resFarmer);

                            // With an empty array the loop is skipped and the table shows just the
                            // header row.
                            if (array.length() > 0) {
                                int i;
                                for (i = 0; i < array.length(); i++) {
                                    JSONObject object = new JSONObject(array.getJSONObject(i).toString());
                                    serialNo =String.valueOf(i + 1);
                                    // getString throws when a key is missing; rows already
                                    // appended stay, and the remaining elements are skipped.
                                    itemName = object.getString("cold_storage_name").toString();
                                    itemDetail = object.getString("capacity").toString();
                                    uptoWeekQty = object.getString("upto_this_week_qty").toString();
                                    uptoWeekRs = object.getString("upto_this_week_rs").toString();
                                    duringWeekQty = object.getString("during_this_week_qty").toString();
                                    duringWeekRs = object.getString("during_this_week_rs").toString();

                                    // Up-to-this-week values fill the unsuffixed parameters, so
                                    // they appear in the lower cells; during-this-week values
                                    // appear above them.
                                    addColdRow(
                                            serialNo,
                                            itemName,
                                            itemDetail,
                                            uptoWeekQty,
                                            uptoWeekRs,
                                            duringWeekQty,
                                            duringWeekRs
                                    );
                                }
                            }

                        } catch (Exception e) {
                            Log.e(" DATA ERROR", e.toString());
                        }

                        // Placed after the catch, so the dialog closes whether parsing succeeded
                        // or failed partway.
                        progressDialog.dismiss();
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // IOException covers connection failures and error statuses; the dialog is closed
                // and a toast shown, both on the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();
                    }
                });
            }
            // The result is unused. All output reaches the screen through a Runnable posted
            // above.
            return null;
        }
        @Override
        protected void onPreExecute(){
            // onPreExecute runs on the UI thread before doInBackground, so the dialog is showing
            // before the request starts. The single progressDialog field is what a posted
            // Runnable later dismisses.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }
    }
    /**
     * Same flow as ColdWiseReportTask, but reads commWiseUrl, expects "comm_name" instead of
     * storage name and capacity, and fills rows through addCommRow.
     */
    private class CommWiseReportTask extends AsyncTask<String, Void,Void> {
        private final Context context;

        public CommWiseReportTask(Context context) {
            this.context = context;
        }
        @Override
        protected Void doInBackground(String... params) {
            try {
                URL url = new URL(commWiseUrl);
                HttpsURLConnection httpClient = (HttpsURLConnection) url.openConnection();
                String urlParameters = requestParams;

                httpClient.setRequestMethod("POST");
                httpClient.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                httpClient.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");

                httpClient.setDoOutput(true);
                DataOutputStream outputStream = new DataOutputStream(httpClient.getOutputStream());
                outputStream.writeBytes(urlParameters);
                outputStream.flush();
                outputStream.close();

                int responseCode = httpClient.getResponseCode();

                final StringBuilder output = new StringBuilder("Request URL " + url);
                output.append(System.getProperty("line.separator") + "Request Parameters " + urlParameters);
                output.append(System.getProperty("line.separator") + "Response Code " + responseCode);
                output.append(System.getProperty("line.separator") + "Type POST");

                BufferedReader br = new BufferedReader(new InputStreamReader(httpClient.getInputStream()));
                String line = "";
                StringBuilder responseOutput = new StringBuilder();
                System.out.println("output===============" + br);
                while ((line = br.readLine()) != null) {
                    responseOutput.append(line);
                }
                br.close();

                output.append(System.getProperty("line.separator") + "Response " + System.getProperty("line.separator") + System.getProperty("line.separator") + responseOutput.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        responseText = responseOutput.toString();
                        System.out.println("OUTPUT : " + output);
                        String resFarmer = responseText.toString();
                        try {
                            // Text that is not a JSON array or is malformed throws here; the catch
                            // logs it and the table keeps only its header.
                            JSONArray array = new JSONArray(resFarmer);

                            if (array.length() > 0) {
                                int i;
                                for (i = 0; i < array.length(); i++) {
                                    JSONObject object = new JSONObject(array.getJSONObject(i).toString());
                                    serialNo =String.valueOf(i + 1);
                                    // The committee name fills the stretching second column; there
                                    // is no capacity field for this report.
                                    itemName = object.getString("comm_name").toString();
                                    uptoWeekQty = object.getString("upto_this_week_qty").toString();
                                    uptoWeekRs = object.getString("upto_this_week_rs").toString();
                                    duringWeekQty = object.getString("during_this_week_qty").toString();
                                    duringWeekRs = object.getString("during_this_week_rs").toString();

                                    // As in the storage report, the up-to-this-week pair goes in
                                    // the lower cells and the during-this-week pair above.
                                    addCommRow(
                                            serialNo,
                                            itemName,
                                            uptoWeekQty,
                                            uptoWeekRs,
                                            duringWeekQty,
                                            duringWeekRs
                                    );
                                }
                            }

                        } catch (Exception e) {
                            Log.e(" DATA ERROR", e.toString());
                        }

                        // After the catch, so the dialog closes on both success and parse failure.
                        progressDialog.dismiss();
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Error statuses and connection failures end here: the dialog is closed and an
                // "ERROR" toast shown on the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }
        @Override
        protected void onPreExecute(){
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }
    }
    /**
     * Same request flow as the other two tasks, reading coldNotUrl and filling plain three-cell
     * rows through addSimpleRow.
     */
    private class ColdNotReportTask extends AsyncTask<String, Void,Void> {
        private final Context context;

        public ColdNotReportTask(Context context) {
            this.context = context;
        }
        @Override
        protected Void doInBackground(String... params) {
            try {
                URL url = new URL(coldNotUrl);
                HttpsURLConnection httpClient = (HttpsURLConnection) url.openConnection();
                String urlParameters = requestParams;

                httpClient.setRequestMethod("POST");
                httpClient.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                httpClient.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");

                httpClient.setDoOutput(true);
                DataOutputStream outputStream = new DataOutputStream(httpClient.getOutputStream());
                outputStream.writeBytes(urlParameters);
                outputStream.flush();
                outputStream.close();

                int responseCode = httpClient.getResponseCode();

                final StringBuilder output = new StringBuilder("Request URL " + url);
                output.append(System.getProperty("line.separator") + "Request Parameters " + urlParameters);
                output.append(System.getProperty("line.separator") + "Response Code " + responseCode);
                output.append(System.getProperty("line.separator") + "Type POST");

                BufferedReader br = new BufferedReader(new InputStreamReader(httpClient.getInputStream()));
                String line = "";
                StringBuilder responseOutput = new StringBuilder();
                System.out.println("output===============" + br);
                while ((line = br.readLine()) != null) {
                    responseOutput.append(line);
                }
                br.close();

                output.append(System.getProperty("line.separator") + "Response " + System.getProperty("line.separator") + System.getProperty("line.separator") + responseOutput.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        responseText = responseOutput.toString();
                        System.out.println("OUTPUT : " + output);
                        String resFarmer = responseText.toString();
                        try {
                            // A response that is not a JSON array throws here; the catch logs it
                            // and the table keeps only its header row.
                            JSONArray array = new JSONArray(resFarmer);

                            if (array.length() > 0) {
                                int i;
                                for (i = 0; i < array.length(); i++) {
                                    JSONObject object = new JSONObject(array.getJSONObject(i).toString());
                                    serialNo =String.valueOf(i + 1);
                                    // Each element needs both "cold_storage_name" and "comm_name";
                                    // either key missing throws and ends row building at that
                                    // element.
                                    itemName = object.getString("cold_storage_name").toString();
                                    // The committee name is passed as itemDetail, so it lands in
                                    // the third, right-aligned column under the "Commitee" header.
                                    itemDetail = object.getString("comm_name").toString();
                                    addSimpleRow(
                                            serialNo,
                                            itemName,
                                            itemDetail
                                    );
                                }
                            }

                        } catch (Exception e) {
                            Log.e(" DATA ERROR", e.toString());
                        }

                        // Runs after the catch, so the dialog closes even when parsing stops
                        // early.
                        progressDialog.dismiss();
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // On network or status errors the dialog is closed and a toast shown; no rows are
                // added, so only the header remains.
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }
        @Override
        protected void onPreExecute(){
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }
    }
}
