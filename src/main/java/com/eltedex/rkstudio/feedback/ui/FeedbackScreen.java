/*
 * Runs an enquiry form with name, email, phone and message fields, filling the first three from
 * the app's shared preferences. Tapping the save area checks the network, validates the fields in
 * a fixed chain, then starts an AsyncTask that sends the form. The task builds a FeedbackRequest
 * from the field text plus the business id of the stored location, posts it through
 * UtilMethods.soapConnection, and parses the reply as a FeedbackResponse. Each outcome appears
 * through showDialog, whose OK button closes the screen when the message contains "enquiry", as
 * the success message does. Text watchers on each field toggle the save area and clear that
 * field's error.
 */
package com.eltedex.rkstudio.feedback.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltedex.rkstudio.Notification.ui.NotificationActivity;
import com.eltedex.rkstudio.R;
import com.eltedex.rkstudio.common.UtilMethods;
import com.eltedex.rkstudio.dashboard.dto.Location;
import com.eltedex.rkstudio.feedback.dto.FeedbackRequest;
import com.eltedex.rkstudio.feedback.dto.FeedbackResponse;
import com.google.gson.Gson;

public class FeedbackScreen extends AppCompatActivity implements View.OnClickListener{
    RelativeLayout save_layout;
    EditText et_firstname, et_email, et_number, et_feedback;
    Toolbar toolbar_main;
    /**
     * Set true in onPreExecute and back to false at the end of onPostExecute, so it marks the span
     * while a send is in flight.
     */
    boolean checkThread = false;
    /**
     * Count shown on the bell badge; at its initial 0 the badge text is hidden.
     */
    int notification = 0;
    /**
     * Result of the latest network check made by onClick.
     */
    boolean check;
    /**
     * Outcome of each step of the validation chain in onClick; a step that is never reached stays
     * false, which stops the later steps.
     */
    boolean  updateFlagName = false,
            updateFlagMobile = false,
            updateFlagEmail = false ;
    /**
     * Opened in onCreate and read again by the watchers and the send task, so it must be set
     * before any of them run.
     */
    SharedPreferences pref;
    TextInputLayout fullnameLayout;
    TextInputLayout emailLayout;
    TextInputLayout numberLayout;
    TextInputLayout feedbackLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        toolbar_main = (Toolbar)findViewById(R.id.toolbar_profile);
        toolbar_main.setTitle("Enquiry");
        setSupportActionBar(toolbar_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar_main.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        fullnameLayout=(TextInputLayout)findViewById(R.id.fullname);
        numberLayout=(TextInputLayout)findViewById(R.id.number);
        emailLayout=(TextInputLayout)findViewById(R.id.email);
        feedbackLayout=(TextInputLayout)findViewById(R.id.feedback);
        save_layout = (RelativeLayout)findViewById(R.id.save_layout);
        save_layout.setOnClickListener(this);
        fullnameLayout.setHint("Full name");
        numberLayout.setHint("Phone Number");
        emailLayout.setHint("Email");
        feedbackLayout.setHint("Enquiry");
        et_firstname = (EditText) findViewById(R.id.et_firstname);
        et_email = (EditText)findViewById(R.id.et_email);
        et_number = (EditText)findViewById(R.id.et_number);
        et_feedback = (EditText)findViewById(R.id.et_feedback);
        // A stored number or email that is non-blank is shown and locked against editing, while
        // the stored name is filled in but stays editable. Blank or whitespace-only values leave
        // the field empty and enabled.
        pref = getApplicationContext().getSharedPreferences("EltedexConsumerAppPrefs", MODE_PRIVATE);
        String usernumber = pref.getString("number", null);
        String fullname = pref.getString("custName", null);
        Log.e("name","crashed on name :" +usernumber+ "hai");
        String email = pref.getString("email", null);
        if (fullname!=null && fullname.trim().length()>0){
            et_firstname.setText(fullname);
        }
        if (usernumber!=null && usernumber.trim().length()>0){
            et_number.setText(usernumber);
            et_number.setEnabled(false);
        }
        else {
            et_number.setEnabled(true);
        }
        if (email!=null && email.trim().length()>0){
            et_email.setText(email);
            et_email.setEnabled(false);
        }
        else {
            et_email.setEnabled(true);
        }
        // The fields are filled before any watcher is attached, so the prefill does not fire the
        // watchers that could disable the save area.
        et_firstname.clearFocus();
        // Editing the name re-enables the save area and hides its error; unlike the other
        // watchers, matching the stored name changes nothing.
        et_firstname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                save_layout.setEnabled(true);
                fullnameLayout.setErrorEnabled(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String currentText = s.toString();
                if(currentText.equals(pref.getString("custName", null))){
//THEY ARE SAME
                }
            }
        });
        // Any edit re-enables the save area and hides the error, then afterTextChanged turns the
        // save area off again if the text equals the stored value. With nothing stored, getString
        // returns null and equals(null) is false, so the save area stays enabled.
        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                save_layout.setEnabled(true);
                emailLayout.setErrorEnabled(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String currentText = s.toString();

                if(currentText.equals(pref.getString("email", null))){
//THEY ARE SAME
                    save_layout.setEnabled(false);
                }
            }
        });
        // Same pattern for the phone number, compared against the stored "number" value.
        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                save_layout.setEnabled(true);
                numberLayout.setErrorEnabled(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String currentText = s.toString();

                if(currentText.equals(pref.getString("number", null))){
//THEY ARE SAME
                    save_layout.setEnabled(false);
                }
            }
        });
        et_feedback.clearFocus();
        // This watcher compares its text with the stored "custName" value, so typing exactly the
        // saved name disables the save area.
        et_feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                save_layout.setEnabled(true);
                feedbackLayout.setErrorEnabled(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String currentText = s.toString();
                if(currentText.equals(pref.getString("custName", null))){
//THEY ARE SAME
                    save_layout.setEnabled(false);

                }
            }
        });
        // Focus ends on the enquiry field, the one field never prefilled.
        et_feedback.requestFocus();
    }
    /**
     * The bell item gets a custom layout whose count view shows the notification count or is
     * hidden at 0, and tapping it opens NotificationActivity. Both the user and bell items end up
     * hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard_menu, menu);

        MenuItem user = menu.findItem(R.id.user);
        MenuItem bell = menu.findItem(R.id.bell);
        user.setVisible(false);
        MenuItemCompat.setActionView(bell,R.layout.notification_menu_item);
        RelativeLayout menuitem = (RelativeLayout) MenuItemCompat.getActionView(bell);
        TextView tv = (TextView) menuitem.findViewById(R.id.count);
        if(notification==0){
            tv.setVisibility(View.GONE);
        }
        else {
            tv.setText(""+notification);
        }
        MenuItem bellMenuItem = menu.findItem(R.id.bell);
        bellMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent notificationIntent = new Intent(FeedbackScreen.this, NotificationActivity.class);
                startActivity(notificationIntent);
            }
        });
        bell.setVisible(false);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Result code 1 is set before finishing so the calling activity receives it.
        setResult(1);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if(v==save_layout){

            check = UtilMethods.INSTANCE.isNetworkAvailable(FeedbackScreen.this);
            if(check){
                // results from an earlier click must not carry over
                updateFlagMobile = false;
                updateFlagName = false;
                // Validation is chained: email first, then mobile only if email passed, then name
                // only if mobile passed, then the enquiry text. Example: with a bad email and a
                // blank enquiry, only the email error appears, because updateFlagName stays false
                // and the && skips validateFeedback.
                updateFlagEmail = validateEmail();
                if (updateFlagEmail) {
                    updateFlagMobile=validateMobile();
                }
                if (updateFlagMobile) {
                    updateFlagName=validateName();
                }
                if (updateFlagName && validateFeedback()) {
                    new processSendFeedback().execute("");
                }
            }
            else {
                // Without a network no validation runs; this message lacks "enquiry", so OK only
                // closes the dialog.
                showDialog("Unable to access the Internet. Please check your network connection and try again.");
            }
        }
    }

    /**
     * Passes at three or more characters counted on the raw text, spaces included: "Al" fails,
     * "Ali" passes.
     */
    private boolean validateName() {
        boolean result=false;

        if(et_firstname.length()>2){
            fullnameLayout.setErrorEnabled(false);
            result=true;
        }else {
            fullnameLayout.setError("Full name should be more than 2 characters");

        }
        return result;
    }

    /**
     * Fails unless UtilMethods accepts the number and its trimmed length is exactly 10, so a
     * nine-digit entry always fails. Success clears the error display.
     */
    private boolean validateMobile() {
        boolean result=false;
        if(!UtilMethods.INSTANCE.isNumberValid(et_number.getText().toString()) || et_number.getText().toString().trim().length()!=10){
            numberLayout.setError("Please enter valid 10 digit mobile number");
        } else {
            numberLayout.setErrorEnabled(false);
            result=true;
        }
        return result;
    }

    /**
     * Blank or whitespace-only input fails before isEmailValid is called, and the validator itself
     * gets the untrimmed text. Both failures show the same message.
     */
    private boolean validateEmail() {
        boolean result=false;
        if(et_email.getText().toString().trim().length()==0){
            emailLayout.setError("Please enter valid email id");
        }
        else if(!UtilMethods.INSTANCE.isEmailValid(et_email.getText().toString())){
            emailLayout.setError("Please enter valid email id");
        } else {
            emailLayout.setErrorEnabled(false);
            result=true;
        }
        return result;
    }
    /**
     * Passes when the trimmed text has at least one character, so an enquiry of only spaces fails.
     */
    private boolean validateFeedback() {
        boolean result=false;
        if(et_feedback.getText().toString().trim().length()>0){
            feedbackLayout.setErrorEnabled(false);
            result=true;
        } else {
            feedbackLayout.setError("Please enter enquiry text");
        }
        return result;
    }
    /**
     * Shows a one-button dialog titled with the app name. On OK, a message containing "enquiry"
     * (case-sensitive) finishes the activity, so "Your enquiry has been sent to ..." closes the
     * screen while the network error message does not; a server message containing that word
     * closes it too.
     */
    public void showDialog(final String msg) {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
        myAlertDialog.setTitle(getResources().getString(R.string.app_name));
        myAlertDialog.setMessage(msg);
        myAlertDialog.setNeutralButton("OK",	new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(msg.equalsIgnoreCase("Unable to access the Internet. Please check your network connection and try again.")){
                }
                if (msg.contains("enquiry")){
                    finish();
                }
            }
        });
        myAlertDialog.show();
    }

    /**
     * Sends the form off the main thread; onPreExecute and onPostExecute run on the UI thread
     * around doInBackground, and responseStr carries the reply between them.
     */
    private class processSendFeedback extends AsyncTask<String, Void, Void> {
        private ProgressDialog Dialog = new ProgressDialog(FeedbackScreen.this);
        String responseStr = "";

        protected void onPreExecute() {
            // Non-cancelable, so the user cannot dismiss the progress dialog while the request is
            // pending.
            this.Dialog.setCancelable(false);
            this.Dialog.setMessage("Sending enquiry..");
            this.Dialog.show();
            checkThread = true;
        }
        @Override
        protected Void doInBackground(String... urls) {
            //Webservice call to send the enquiry

            FeedbackRequest feedbackRequest = new FeedbackRequest();
            Gson gson = new Gson();
            // The location preference holds a JSON Location, and its business id goes into the
            // request; with no location saved, the id is 0.
            String location = pref.getString("location", null);
            Location locationResponse = gson.fromJson(location, Location.class);
            feedbackRequest.setBusinessId(locationResponse == null ? 0 : locationResponse.getBusinessId());
            // Each value is trimmed before it goes into the request.
            feedbackRequest.setCustomerEmail(et_email.getText().toString().trim());
            feedbackRequest.setCustomerName(et_firstname.getText().toString().trim());
            feedbackRequest.setCustomerNumber(et_number.getText().toString().trim());
            feedbackRequest.setCustomerMessage(et_feedback.getText().toString().trim());
            Log.e("Enquiry Request", "" + UtilMethods.INSTANCE.createJSONString(feedbackRequest));
            // The request is serialized to JSON by createJSONString and passed with the
            // addFeedback operation name to soapConnection, and the returned text is kept in
            // responseStr for onPostExecute.
            responseStr = UtilMethods.INSTANCE.soapConnection("http://tempuri.org/", "addFeedback", "http://tempuri.org", "https://api.example/api_salon", UtilMethods.INSTANCE.createJSONString(feedbackRequest));
            Log.e("Enquiry Response", responseStr);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            Dialog.dismiss();
            // A reply equal to the network error text is shown as is. Any other reply is parsed as
            // a FeedbackResponse, and a status of "success" in any case gives the confirmation
            // message, while other statuses show the server's own message.
            if(responseStr.equalsIgnoreCase("Unable to access the Internet. Please check your network connection and try again.")){
                showDialog("Unable to access the Internet. Please check your network connection and try again.");
            }
            else {
                Gson gson = new Gson();
                FeedbackResponse feedbackResponse=gson.fromJson(responseStr,FeedbackResponse.class);
                if (feedbackResponse.getStatus().equalsIgnoreCase("success")) {
                    showDialog("Your enquiry has been sent to " + getResources().getString(R.string.app_name) + ".");
                }
                else {
                    showDialog(feedbackResponse.getMessage());
                }
            }
            // Reset only after the dialog is shown, closing the in-flight span opened in
            // onPreExecute.
            checkThread = false;
        }
    }
}
