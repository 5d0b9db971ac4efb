/*
 * Collects a feedback title and description and hands them to an email app as a prefilled message.
 * onCreate binds the views, wires the send and back buttons and keeps the soft keyboard hidden.
 * The send handler checks that neither field is empty, then builds a mailto intent whose subject
 * and body carry the app's version name, the device brand and model and the SDK level, and opens a
 * chooser. At most one toast reports a problem, and the screen closes once both fields were
 * filled. Both the back button and system back go through onBackPressed.
 */
package com.dordavo.hdwallpaper.SetWallpaper.dordavo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dordavo.hdwallpaper.R;

public class FeedbackActivity extends AppCompatActivity {

    /**
     * The four views are looked up in onCreate and read only by the listeners set up there.
     */
    public EditText titleField;
    public EditText descriptionField;
    public ImageView sendEmailButton;
    public ImageView backButton;


    @Override
    public void onBackPressed() {
        // The back button listener calls this same method, so both exits run handle() and then
        // finish.
        BackPressHandler.handle();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        titleField = findViewById(R.id.TextTitle);
        descriptionField = findViewById(R.id.TextDescription);
        sendEmailButton = findViewById(R.id.SendEmail);
        backButton = findViewById(R.id.imageViewBack);


        sendEmailButton.setOnClickListener(view -> {
            // message stays null when nothing needs reporting, and any non-null value becomes one
            // toast; inputComplete alone decides whether the activity closes.
            String message = null;
            boolean inputComplete = false;
            // Only zero-length text counts as empty, so a field holding just spaces passes this
            // check.
            if (titleField.getText().toString().equalsIgnoreCase("")) {
                message = "Please enter a title.";
            } else if (descriptionField.getText().toString().equalsIgnoreCase("")) {
                message = "Please enter a description.";
            } else {
                inputComplete = true;
                // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle
                // email, and the recipient is passed through EXTRA_EMAIL.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                String[] recipient = {"feedback@mail.example"};
                emailIntent.putExtra(Intent.EXTRA_EMAIL, recipient);

                PackageInfo pInfo = null;
                try {
                    // Reads this app's own package info so its versionName can go into both the
                    // subject and the body.
                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String versionName = pInfo.versionName;

                // With versionName "2.1", the subject becomes the app name followed directly by
                // "v.2.1 - Feedback", with no space before "v.".
                String subject = getResources().getString(R.string.app_name) + "v.";
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject + versionName + " - Feedback");
                String titleLine = "Title : " + titleField.getText().toString();
                String descriptionLine = "Description : " + descriptionField.getText().toString();
                String brand = Build.BRAND;
                String model = Build.MODEL;
                // SDK_INT is the API level as an integer, so on API 29 this line reads "Version :
                // 29".
                String android_version = "Version : " + Build.VERSION.SDK_INT;

                // Body layout: the title line, the description line, a blank line, then "brand
                // model", "v." with the version name, and the SDK line.
                emailIntent.putExtra(Intent.EXTRA_TEXT, new StringBuilder()
                        .append(titleLine)
                        .append("\n")
                        .append(descriptionLine)
                        .append("\n\n")
                        .append(brand)
                        .append(" ")
                        .append(model)
                        .append("\nv.")
                        .append(versionName)
                        .append("\n")
                        .append(android_version)
                        .toString());
                try {
                    Log.i(FeedbackActivity.class.getName(), "Sending email. \n title : " + titleField.getText().toString() + "\n description : " + descriptionField.getText().toString());
                    // The chooser lets the user pick among email apps; if none can take the
                    // intent, the exception below is caught.
                    startActivity(Intent.createChooser(emailIntent, "Send Email"));
                } catch (ActivityNotFoundException exe) {
                    exe.printStackTrace();
                    Log.e(FeedbackActivity.class.getName(), exe.getMessage());
                    // inputComplete is already true here, so the activity still closes right after
                    // this toast.
                    message = "No email application is found.";
                }
            }

            if (message != null) {
                Toast.makeText(FeedbackActivity.this, message, Toast.LENGTH_SHORT).show();
            }


            // keep the form open while a field is still empty
            if (inputComplete) {
                finish();
            }
        });

        backButton.setOnClickListener(view -> onBackPressed());

        // These flags keep the keyboard hidden when the window gains focus, and the block below
        // also hides it if a view already holds focus; any exception there is only printed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
