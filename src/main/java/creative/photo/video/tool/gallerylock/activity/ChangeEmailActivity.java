/*
 * A screen with a spinner of questions from R.array.array_question and an answer field. Done
 * refuses an empty answer with a toast. Otherwise it stores the chosen question text and the
 * answer in the "MyPref" preferences under "securityQue" and "securityAns", then opens
 * MainActivity and closes itself.
 */
package creative.photo.video.tool.gallerylock.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import creative.photo.video.tool.gallerylock.R;

/**
 * Saves the security question and its answer, which unlock the forgotten-passcode dialog.
 */
public class ChangeEmailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_question_dialog);
        final Spinner spinner_question = (Spinner) findViewById(R.id.spinner_question);
        final EditText editTextAnswer = (EditText) findViewById(R.id.editAnswer);
        // The spinner shows the question strings themselves, so the text of the selected item, not
        // its index, is what gets stored.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.array_question));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_question.setAdapter(adapter);

        findViewById(R.id.txtDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty answer is rejected; an answer of only spaces passes and is
                // stored as typed.
                if (editTextAnswer.getText().toString().equals("")) {
                    Toast.makeText(ChangeEmailActivity.this, "Please Enter Answer !", Toast.LENGTH_LONG).show();
                } else {
                    SharedPreferences.Editor prefsEditor = getSharedPreferences("MyPref", MODE_PRIVATE).edit();
                    prefsEditor.putString("securityQue", spinner_question.getSelectedItem().toString());
                    prefsEditor.putString("securityAns", editTextAnswer.getText().toString());
                    // apply writes to disk in the background, but readers of the same preferences
                    // see the new values at once.
                    prefsEditor.apply();
                    // MainActivity is started and this screen finished, so Back from MainActivity
                    // does not return here.
                    startActivity(new Intent(ChangeEmailActivity.this, MainActivity.class));
                    finish();
                }
            }
        });
    }
}
