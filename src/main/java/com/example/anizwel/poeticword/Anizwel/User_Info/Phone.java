/*
 * Verifies a phone number by SMS code and, once the code is accepted, posts the number for the
 * stored uid to the server. Tapping getyangzhengme checks the number with ZhengZe.isMobile, asks
 * SMSSDK to send a code, and starts a countdown thread that drives the button's label and
 * clickability. Tapping yes submits the typed code for the number held in phoneNumber, so a code
 * must be requested first. SMSSDK results reach eventHandler, which moves to the UI thread; a
 * successful submit calls IUser.PostPhone, and a "yes" reply sets the "phone" flag in ShareP and
 * closes the screen.
 */
package com.example.anizwel.poeticword.Anizwel.User_Info;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.example.anizwel.poeticword.Anizwel.Internet.IUser;
import com.example.anizwel.poeticword.Anizwel.Tool.Bar;
import com.example.anizwel.poeticword.Anizwel.Tool.TTT;
import com.example.anizwel.poeticword.Anizwel.Tool.Typefaces;
import com.example.anizwel.poeticword.R;
import com.example.anizwel.poeticword.Tool.ShareP;
import com.example.anizwel.poeticword.Tool.ZhengZe;
import com.mob.tools.utils.UIHandler;

public class Phone extends Activity {
    private ShareP shareP;
    private Activity activity;
    private Context context;
    private ImageView back, del;
    private RelativeLayout top;
    private TextView yes, youname, getyangzhengme;
    private EditText phone, yanzhengma;
    /**
     * phoneNumber is filled only when a code is requested with a valid number, and submit reuses
     * it without rereading the field, so editing the number afterwards does not change which
     * number is verified.
     */
    private String phoneNumber = "", verifyCode = "";
    /**
     * Registered with SMSSDK in onCreate and again in onResume, and unregistered in onPause and
     * onDestroy.
     */
    private EventHandler eventHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone);
        shareP = new ShareP(this);
        activity = this;
        context = this;
        Bar.setImmersiveStatusBar(this, true);
        View();
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, final Object data) {
                // The work runs through runOnUIThread, so the toasts, finish(), and the Handler
                // created for IUser.PostPhone all belong to the UI thread.
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (event == 2) {
                            // Both branches treat result -1 as success; any other result casts
                            // data to Throwable and prints its stack trace.
                            if (result == -1) {
                                TTT.Toast(context, "验证码以发送");
                            } else {
                                TTT.Fail(context);
                                ((Throwable) data).printStackTrace();
                            }
                        } else if (event == 3) {// 提交验证码
                            if (result == -1) {
                                // The server call uses the uid stored in ShareP and the number
                                // captured at code-request time; only what == 1 with the body
                                // "yes" stores the flag and finishes.
                                IUser.PostPhone(shareP.getString("uid"), phoneNumber, new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        String r = (String) msg.obj;
                                        if (msg.what == 1 && r.equals("yes")) {
                                            TTT.Toast(context, "手机号验证成功");
                                            shareP.putBoolean("phone", true);
                                            finish();
                                        } else {
                                            TTT.Fail(context);
                                        }
                                    }
                                });
                            } else {
                                TTT.Toast(context, "验证码错误");
                                ((Throwable) data).printStackTrace();
                            }
                        }
                    }
                });
            }
        };
        SMSSDK.registerEventHandler(eventHandler); //注册短信回调监听器

    }

    private void View() {
        phone = (EditText) findViewById(R.id.phone);
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length is taken after trimming, so a field that holds only spaces still
                // hides the clear button.
                int n = phone.getText().toString().trim().length();
                if (n == 0) {
                    del.setVisibility(View.GONE);
                } else {
                    del.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // del is assigned after the watcher is attached, but the watcher reads it only on later
        // edits, which happen after View() has returned.
        back = (ImageView) findViewById(R.id.back);
        del = (ImageView) findViewById(R.id.del);
        top = (RelativeLayout) findViewById(R.id.top);
        youname = (TextView) findViewById(R.id.youname);
        yanzhengma = (EditText) findViewById(R.id.yanzhengma);
        youname.setTypeface(Typefaces.get(this, "love.ttf"));

        getyangzhengme = (TextView) findViewById(R.id.getyangzhegnma);
        getyangzhengme.setTypeface(Typefaces.get(this, "love.ttf"));
        getyangzhengme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumber = phone.getText().toString().trim();
                // An invalid number only shows a format toast, so no code is requested and the
                // button stays active.
                if (ZhengZe.isMobile(phoneNumber)) {
                    SMSSDK.getVerificationCode("86", phoneNumber);
                    // The button is disabled at once so repeated taps cannot start parallel
                    // countdowns; the countdown handler enables it again when it reaches 0.
                    getyangzhengme.setClickable(false);
                    getyangzhengme.setTextColor(getResources().getColor(R.color.dis));
                    startCountdown(new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // msg.obj carries the remaining seconds as a boxed Integer. At 0 the
                            // label, colour and clickability are restored; any other value is
                            // shown as text, so 42 shows "42".
                            int n = (int) msg.obj;
                            if (n == 0) {
                                getyangzhengme.setClickable(true);
                                getyangzhengme.setTextColor(getResources().getColor(R.color.me));
                                getyangzhengme.setText("获取验证码");
                            } else {
                                getyangzhengme.setClickable(false);
                                getyangzhengme.setTextColor(getResources().getColor(R.color.white));
                                getyangzhengme.setText(n + "");
                            }
                        }
                    });
                    yanzhengma.requestFocus();
                } else {
                    TTT.Toast(context, "手机号格式错误");
                }
            }
        });
        yes = (TextView) findViewById(R.id.yes);
        yes.setTypeface(Typefaces.get(this, "love.ttf"));
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is submitted for the saved phoneNumber, with the same "86" country code
                // used for the request.
                verifyCode = yanzhengma.getText().toString().trim();
                SMSSDK.submitVerificationCode("86", phoneNumber, verifyCode);
            }
        });
        set(top);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone.setText("");
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * Starts a thread that, for c from 60 down to 0, sleeps one second and then sends c to the
     * handler, so the handler gets 60, 59 … 0 about a second apart. The loop stops early if the
     * activity is destroyed or if an exception is thrown.
     */
    private void startCountdown(final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int c = 60; c >= 0; c--) {
                    try {
                        Thread.sleep(1000);
                        if (isDestroyed()) {
                            break;
                        }
                        Message message = new Message();
                        message.obj = c;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * Pushes the given view down by the system status bar height, read from the platform
     * "status_bar_height" dimen; if that resource is not found, the margin stays 0. The params are
     * rebuilt as LinearLayout.LayoutParams, so the view must sit in a LinearLayout.
     */
    private void set(View statusBar) {
        int statusBarHeight1 = 0;

//获取status_bar_height资源的ID
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
//根据资源ID获取响应的尺寸值
            statusBarHeight1 = context.getResources().getDimensionPixelSize(resourceId);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(statusBar.getLayoutParams());
        lp.setMargins(0, statusBarHeight1, 0, 0);
        statusBar.setLayoutParams(lp);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With the unregister in onPause, eventHandler receives SMS results only while the screen
        // is in the foreground.
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    /**
     * Wraps r in a Handler.Callback given to Mob's UIHandler with message code 0, so SMSSDK
     * callbacks run their UI work there.
     */
    public void runOnUIThread(final Runnable r) {
        UIHandler.sendEmptyMessage(0, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                r.run();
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
