/*
 * Gates entry to the app with a four-digit passcode kept in the "MyPref" shared preferences under
 * "pass", where the default "no" means none is set. onCreate reads the "isChange" extra, may start
 * token registration, loads gallery folders when permission is already granted, then bindView
 * reads preferences and bindEvents attaches one listener. That listener branches on
 * storedPasscode, isChange and isForgot to run first-time setup, change, forgot-password reset or
 * plain unlock. firstPasscode, pendingPasscode and isOldConfirm carry progress between successive
 * four-digit entries.
 */
package creative.photo.video.tool.gallerylock.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import creative.photo.video.tool.gallerylock.Global.Globals;
import creative.photo.video.tool.gallerylock.Passcode.PassCodeView;
import creative.photo.video.tool.gallerylock.R;
import creative.photo.video.tool.gallerylock.gcm.RegistrationIntentService;
import creative.photo.video.tool.gallerylock.util.PermissionModelUtil;

public class PasscodeActivity extends AppCompatActivity {

    private PassCodeView passCodeView;
    TextView promptView;
    /**
     * firstPasscode is null until the first entry of the setup or forgot flow; the change flow
     * tracks its progress through pendingPasscode instead.
     */
    String confirmPasscode, firstPasscode;
    private RelativeLayout rlMainPass;
    /**
     * storedPasscode is read once in bindView; the forgot dialog sets it to "", which no
     * four-digit entry can match and which also keeps the setup branch from running.
     */
    String storedPasscode, newPasscode;
    private ImageView iv_options;
    private boolean isForgot;
    private boolean isChange;
    /**
     * Becomes true once the current passcode, or the security answer, has been verified in the
     * change flow.
     */
    private boolean isOldConfirm;
    private InterstitialAd mInterstitialAd;
    /**
     * In the change flow, empty means the new passcode is awaited and non-empty means its
     * confirmation is awaited.
     */
    String pendingPasscode = "";
    PermissionModelUtil permissionUtil;

    /**
     * Built directly in onCreate; because the scan results live in static fields, they are shared
     * with the rest of the app anyway.
     */
    private MyApplication application;

    private void bindEvents() {
        // Every branch acts only when the text reaches four characters, so shorter input is
        // ignored.
        passCodeView.setOnTextChangeListener(new PassCodeView.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                if (storedPasscode.equals("no")) {
                    if (text.length() == 4) {
                        // First entry: stored, and the pad is cleared for confirmation.
                        if (firstPasscode == null) {
                            firstPasscode = text;
                            passCodeView.reset();
                            promptView.setText("Confirm Password");
                        } else {
                            confirmPasscode = text;
                            // Example: 1234 then 1234 saves 1234. For 1234 then 1243, an error is
                            // shown and firstPasscode keeps 1234, so the next four-digit entry is
                            // checked against 1234 again.
                            if (confirmPasscode.equals(firstPasscode)) {
                                newPasscode = firstPasscode;
                                // prefsEditor is created in onCreate before bindView runs, so it
                                // is set by the time any input arrives.
                                prefsEditor.putString("pass", newPasscode);
                                prefsEditor.apply();

                                // After first-time setup the flow continues to ChangeEmailActivity
                                // instead of MainActivity.
                                startActivity(new Intent(PasscodeActivity.this, ChangeEmailActivity.class));
                                finish();

                            } else {
                                passCodeView.setError(true);
                                Toast.makeText(PasscodeActivity.this, "Wrong Password!!!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    if (isChange) {
                        if (text.length() == 4) {
                            // The current passcode is matched only while isOldConfirm is false;
                            // afterwards, an entry equal to the old passcode falls through and is
                            // taken as the new one.
                            if (text.equals(storedPasscode) && !isOldConfirm) {
                                confirmPasscode = "";
                                firstPasscode = "";
                                pendingPasscode = "";
                                isOldConfirm = true;
                                passCodeView.reset();
                                promptView.setText("New Password");
                            } else {
                                if (!isOldConfirm) {
                                    // The current password must be verified before a new one is accepted
                                    passCodeView.setError(true);
                                    Toast.makeText(PasscodeActivity.this, "Wrong Password!!!", Toast.LENGTH_SHORT).show();
                                } else if (pendingPasscode != null && pendingPasscode.equals("")) {
                                    firstPasscode = text;
                                    pendingPasscode = text;

                                    passCodeView.reset();
                                    promptView.setText("Confirm Password");
                                } else if (pendingPasscode != null && !pendingPasscode.equals("")) {
                                    // A mismatch keeps pendingPasscode set, so the next entry is
                                    // treated as another confirmation attempt.
                                    confirmPasscode = text;
                                    if (confirmPasscode.equals(firstPasscode)) {
                                        newPasscode = firstPasscode;
                                        prefsEditor.putString("pass", newPasscode);
                                        prefsEditor.apply();

                                        // Tells the calling activity that the new passcode was
                                        // saved.
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        passCodeView.setError(true);
                                        Toast.makeText(PasscodeActivity.this, "Wrong Password!!!", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    passCodeView.setError(true);
                                    Toast.makeText(PasscodeActivity.this, "Wrong Password!!!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        // Reached after a correct security answer when not in change mode; the
                        // dialog has reset firstPasscode to null for this branch.
                        if (isForgot) {
                            if (text.length() == 4) {
                                if (firstPasscode == null) {
                                    firstPasscode = text;
                                    passCodeView.reset();
                                    promptView.setText("Confirm Password");
                                } else {
                                    confirmPasscode = text;
                                    if (confirmPasscode.equals(firstPasscode)) {
                                        newPasscode = firstPasscode;
                                        prefsEditor.putString("pass", newPasscode);
                                        prefsEditor.apply();

                                        // Goes straight to MainActivity, because this path implies
                                        // a security answer already exists.
                                        startActivity(new Intent(PasscodeActivity.this, MainActivity.class));
                                        finish();
                                    } else {
                                        passCodeView.setError(true);
                                        Toast.makeText(PasscodeActivity.this, "Wrong Password!!!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } else {
                            if (text.length() == 4) {
                                // Plain unlock; a match leads through setSecurityDialogue.
                                if (text.equals(storedPasscode)) {
                                    setSecurityDialogue(PasscodeActivity.this);
                                } else {
                                    passCodeView.setError(true);
                                    Toast.makeText(PasscodeActivity.this, "Wrong Password!!!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * prefs is used only for reads and prefsEditor for writes, both on the same "MyPref" file.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Wallpaper index into ChangeWallpaperActivity.Image, defaulting to 0.
     */
    private int position;

    private void bindView() {
        rlMainPass = (RelativeLayout) findViewById(R.id.rlMainPass);
        passCodeView = (PassCodeView) findViewById(R.id.pass_code_view);
        promptView = (TextView) findViewById(R.id.promptview);
        iv_options = (ImageView) findViewById(R.id.iv_options);
        passCodeView.setKeyTextColor(R.color.black_shade);
        passCodeView.setEmptyDrawable(R.drawable.empty_dot);
        passCodeView.setFilledDrawable(R.drawable.filled_dot);
        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        storedPasscode = prefs.getString("pass", "no");
        position = prefs.getInt("wallpaper_position", 0);

        // With no passcode stored, the options menu, whose only handled item is forgot password,
        // is hidden.
        if (storedPasscode.equals("no")) {
            iv_options.setVisibility(View.GONE);
            promptView.setText("Enter New Password.");
        }

        // isChange was read from the intent before bindView, so its prompt overrides the setup
        // prompt.
        if (isChange) {
            promptView.setText("Enter current Password");
        }

        setBackground();
        iv_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup(view);
            }
        });
        // Attached last, so storedPasscode, prefs and the prompt are ready before any key press.
        bindEvents();
    }

    /**
     * When a permission check is needed, the explanation and request are shown and no folders are
     * loaded here.
     */
    private void init() {
        permissionUtil = new PermissionModelUtil(this);
        if (permissionUtil.needPermissionCheck()) {
            permissionUtil.showPermissionExplanationThenAuthorization();
        } else {
            application.getFolderList(this);
        }
    }

    /**
     * Starts RegistrationIntentService only while the TOKEN preference flag is false.
     */
    private void requestToken() {
        if (!Globals.getPrefBoolean(this, Globals.TOKEN)) {
            Intent refreshTokenIntent = new Intent(this, RegistrationIntentService.class);
            startService(refreshTokenIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode);
        isChange = getIntent().getBooleanExtra("isChange", false);
        requestToken();
        application = new MyApplication();
        init();
        // Must come before bindView, because the listener it attaches writes through prefsEditor.
        prefsEditor = getSharedPreferences("MyPref", MODE_PRIVATE).edit();
        bindView();
    }

    private void setBackground() {
        rlMainPass.setBackgroundResource(ChangeWallpaperActivity.Image[position]);

    }

    private void setSecurityDialogue(Context context) {

        // With no stored security answer, a full-screen dialog that cannot be dismissed asks for
        // one before MainActivity opens; otherwise MainActivity opens at once.
        if (prefs.getString("securityAns", "") == null || prefs.getString("securityAns", "").equals("")) {

            final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.security_question_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            lpWindow.copyFrom(window.getAttributes());
            lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;
            lpWindow.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lpWindow);
            TextView txtDone = (TextView) dialog.findViewById(R.id.txtDone);
            final Spinner spinner_question = (Spinner) dialog.findViewById(R.id.spinner_question);

            final EditText editTextAnswer = (EditText) dialog.findViewById(R.id.editAnswer);
            ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.array_question));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_question.setAdapter(adapter);
            // Preselects the previously saved question, if any, from the question array.
            spinner_question.setSelection(adapter.getPosition(prefs.getString("securityQue", "")));
            spinner_question.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            txtDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // An empty answer is rejected and the dialog stays open.
                    if (editTextAnswer.getText().toString().equals("")) {
                        Toast.makeText(PasscodeActivity.this, "Please Enter Answer !", Toast.LENGTH_LONG).show();

                    } else {
                        // Question and answer are written with two apply calls on the same editor,
                        // both to the "MyPref" file.
                        prefsEditor.putString("securityQue", spinner_question.getSelectedItem().toString());
                        prefsEditor.apply();
                        prefsEditor.putString("securityAns", editTextAnswer.getText().toString());
                        prefsEditor.apply();

                        Toast.makeText(PasscodeActivity.this, "Successfully updated security question.", Toast.LENGTH_LONG).show();
                        editTextAnswer.setText("");
                        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextAnswer.getWindowToken(), 0);
                        startActivity(new Intent(PasscodeActivity.this, MainActivity.class));
                        finish();
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();


        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();

        }


    }

    /**
     * Inflates passcode_menu for the options icon; only the forgot-password item does anything,
     * and every click is reported as handled.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.passcode_menu, popup.getMenu());
        try {
            Class.forName(popup.getClass().getName()).getDeclaredField("mPopup").setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem parentMenuItem = menu.getItem(i);
            SubMenu submenu = parentMenuItem.getSubMenu();
            if (submenu != null && submenu.size() > 0) {
                for (int j = 0; j < submenu.size(); j++) {
                    MenuItem childMenuItem = submenu.getItem(j);
                }
            }
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.forgotpassword:
                        displaysecurityDialogue(PasscodeActivity.this);
                        break;
                }
                return true;
            }
        });

        popup.show();
    }

    /**
     * Shows the saved security question in a dismissible dialog; a correct answer switches the
     * activity into forgot mode without leaving it.
     */
    public void displaysecurityDialogue(Context context) {

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.forgotpassword_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lpWindow.copyFrom(window.getAttributes());
        lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;
        lpWindow.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lpWindow);
        final EditText editTextAnswer = (EditText) dialog.findViewById(R.id.editAnswer);
        TextView textQuestion = (TextView) dialog.findViewById(R.id.textQuestion);
        TextView txtDone = (TextView) dialog.findViewById(R.id.txtDone);
        textQuestion.setText(prefs.getString("securityQue", ""));

        txtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editTextAnswer.getText().toString().equals("")) {
                    Toast.makeText(PasscodeActivity.this, "Please Enter Answer !", Toast.LENGTH_LONG).show();
                } else {
                    String answer = prefs.getString("securityAns", "");
                    // Exact, case-sensitive comparison with the stored answer.
                    if (editTextAnswer.getText().toString().equals(answer)) {
                        isForgot = true;
                        // In change mode the answer stands in for the current passcode.
                        isOldConfirm = true;
                        pendingPasscode = "";
                        // Setting "" keeps the setup branch from running, and isForgot sends later
                        // input to the forgot branch unless isChange is set.
                        storedPasscode = "";
                        // Null restarts the forgot flow's first-entry step, and the empty
                        // pendingPasscode above restarts the change flow's new-entry step.
                        firstPasscode = null;
                        confirmPasscode = "";
                        passCodeView.reset();
                        promptView.setText("New Password");
                        dialog.dismiss();
                    } else {
                        Toast.makeText(PasscodeActivity.this, "Answer miss matched...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        dialog.show();
    }
}
