/*
 * Entry screen that clears the shared login and menu state when created and opens CashWeb from the
 * join button.
 */
package kr.co.garvelia.kspoint_new;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class LoginGate extends AppCompatActivity {

    private Handler mHandler;

    private final int FINGER_LOGIN = 0;
    private final int PASS_LOGIN = 1;

    private BasicApplication application;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.logingate_layout);


        application = (BasicApplication)getApplicationContext();
        // Resets the menu and login flags left over from an earlier session.
        application.clearData();

        findViewById(R.id.join_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(LoginGate.this, CashWeb.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from CashWeb
                // does not return here.
                finish();
            }
        });
    }
}
