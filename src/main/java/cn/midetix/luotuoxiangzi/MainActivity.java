/*
 * Shows the start screen; startGame opens a cancelable list of four difficulty modes and launches
 * GameActivity with the chosen obstacle fall speed as the obstacleSpeed extra.
 */
package cn.midetix.luotuoxiangzi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        setContentView(R.layout.activity_main);

    }
    public void startGame(View view) {
        new AlertDialog.Builder(this)
                .setTitle("选择游戏模式")
                .setItems(new CharSequence[]{"简单", "一般", "困难", "地狱"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Items map by index 0 to 3 to speeds 20, 30, 35 and 40; the starting 20
                        // covers any index the switch does not list.
                        int obstacleSpeed = 20;
                        switch (which) {
                            case 0:
                                obstacleSpeed = 20;
                                break;
                            case 1:
                                obstacleSpeed = 30;
                                break;
                            case 2:
                                obstacleSpeed = 35;
                                break;
                            case 3:
                                obstacleSpeed = 40;
                                break;
                        }
                        // Cancelling the dialog does not call this listener, so no game starts.
                        Intent intent = new Intent(MainActivity.this, GameActivity.class);
                        // GameActivity reads this key with 20 as its default, the same value as
                        // the easiest mode.
                        intent.putExtra("obstacleSpeed", obstacleSpeed);
                        startActivity(intent);
                    }
                })
                .setCancelable(true)
                .show();
    }

}
