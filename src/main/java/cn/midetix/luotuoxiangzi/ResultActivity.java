/*
 * Shows the score passed in the launching intent's "score" extra as labelled text on the result
 * layout, under the AppCompat theme.
 */
package cn.midetix.luotuoxiangzi;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ResultActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        setContentView(R.layout.activity_result);

        // A missing extra yields 0, so a zero score is shown.
        int score = getIntent().getIntExtra("score", 0);
        TextView scoreTextView = findViewById(R.id.scoreTextView);
        scoreTextView.setText("得分：" + score);
    }
}
