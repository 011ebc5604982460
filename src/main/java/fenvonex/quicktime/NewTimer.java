package fenvonex.quicktime;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import java.util.Locale;

/**
 * Asks for the name and time of a new timer and hands them back to ProfileTab as "newTimerName"
 * and "timeNeeded" ("mm:ss", minutes up to three digits). ProfileTab rejects an empty name or
 * "00:00" itself.
 */
public class NewTimer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_timer);
        final EditText name = findViewById(R.id.newTimerName);
        final EditText minutes = findViewById(R.id.minutes);
        final EditText seconds = findViewById(R.id.seconds);

        findViewById(R.id.saveTimer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("newTimerName", name.getText().toString().trim());
                data.putExtra("timeNeeded", String.format(Locale.getDefault(), "%02d:%02d",
                        number(minutes), number(seconds)));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    // An empty field counts as 0; the fields take digits only.
    private static int number(EditText field) {
        String text = field.getText().toString();
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }
}
