/*
 * Screen that asks SMSSDK to send a verification code to a fixed country code and number, then
 * submits the code typed into the text field. Results come back asynchronously through an
 * EventHandler, which passes a Runnable to runOnUIThread so its toasts are shown through the UI
 * handler's message queue. The handler is registered in onCreate and again in onResume, and
 * unregistered in onPause and onDestroy.
 */
package com.example.anizwel.poeticword.Tool;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.example.anizwel.poeticword.R;
import com.mob.tools.utils.UIHandler;

public class SMS extends Activity {
    private EventHandler eventHandler;
    private Button sms;
    private Button sms1;
    private EditText sms2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms);

        sms=(Button)findViewById(R.id.sms);
        sms1=(Button)findViewById(R.id.sms1);
        sms2=(EditText)findViewById(R.id.sms2);
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SMSSDK.getVerificationCode("86","13800000000");
                Toast.makeText(getApplicationContext(),"click",Toast.LENGTH_LONG).show();

            }
        });

        sms1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed code is trimmed and sent with the same country code and number used in
                // the request, so the pair matches.
                SMSSDK.submitVerificationCode("86","13800000000",sms2.getText().toString().trim());
            }
        });

        eventHandler=new EventHandler(){
            @Override
            public void afterEvent(final int event,final int result
            , final Object data) {
                // afterEvent may be called off the main thread, so all toast work goes through
                // runOnUIThread.
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every callback first shows the raw event number; events other than 2 and
                        // 3 get only this toast.
                        Toast.makeText(getApplicationContext(),"hahahah"+event,Toast.LENGTH_LONG).show();
                        // Both branches treat a result of -1 as success; any other result casts
                        // data to Throwable, so data must be a Throwable in that case.
                        if (event == 2) {
                            if (result == -1) {
                                Toast.makeText(getApplicationContext(), "success", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "failure", Toast.LENGTH_LONG).show();
                                ((Throwable) data).printStackTrace();
                            }
                        } else if (event == 3) {
                            if (result == -1) {
                                Toast.makeText(getApplicationContext(), "success".toUpperCase(), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "failure".toUpperCase(), Toast.LENGTH_LONG).show();
                                ((Throwable) data).printStackTrace();
                            }
                        }
                    }
                });
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
    }


    @Override
    public void onResume() {
        super.onResume();
        SMSSDK.registerEventHandler(eventHandler);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here and registering again in onResume limits callbacks to the time
        // between resume and pause.
        SMSSDK.unregisterEventHandler(eventHandler);
    }


    public void runOnUIThread(final Runnable r) {
        //利用Handler将Runnable发送到消息队列中
        UIHandler.sendEmptyMessage(0, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                r.run();
                // Returning false marks the message as not handled by this callback; r has already
                // run by then.
                return false;
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(eventHandler);
    }
}
