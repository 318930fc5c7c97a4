/*
 * A screen that sends one setting or action command at a time to an inverter and reports the
 * outcome. Each button opens a confirmation, number-entry or list dialog. Confirming starts a
 * SendByte task with the command, the funCode its reply must echo, a "true"/"false" flag for
 * combining in a value, the value itself and a trailing code. The task scales voltage and
 * frequency input, opens a TCP socket to the KitBean's address, and builds and sends the frame
 * through Setting_ParameterUtils. It then turns the reply into a per-command result code, which
 * onPostExecute shows as a success or a Retry dialog. The last request's arguments are kept in
 * fields so that Retry can resend them, and the launching intent must supply the KitBean before
 * any click.
 */
package com.jaltarex.omniksolar;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltarex.util.KitBean;
import com.jaltarex.util.OmnikUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public class Setting_inverter extends AppCompatActivity implements View.OnClickListener {

    private TextView ResetSafetyRegulations;
    private TextView clearData;
    private TextView faultRemove;
    private TextView ResetMinAcVoltage;
    private TextView ResetMaxAcVoltage;
    private TextView ResetMinACFrequency;
    private TextView ResetMaxACFrequency;
    private TextView ResetMaxACPower;

    private ImageView iv_leftbtn;
    private TextView tv_title;
    private ActivityStack activityStack;


    /**
     * Arguments of the most recent request, written by SendByte on its background thread and read
     * by the Retry button. current_inputCode holds the value as typed, before scaling, so a retry
     * scales it only once.
     */
    private String current_command, current_funCode, current_need_combine, current_inputCode, current_data_lastCode;
    private KitBean kitBean;
    /**
     * progressDialog is the loading dialog of the latest send, and alertDialog is the latest
     * dialog shown; each new dialog replaces the reference.
     */
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_inverter);
        setupView();
        setupData();

        activityStack = ActivityStack.getInstance();
        activityStack.pushActivity(this);
    }

    private void setupView() {

        ResetSafetyRegulations = (TextView) findViewById(R.id.TV_ResetSafetyRegulations);
        ResetSafetyRegulations.setOnClickListener(this);

        clearData = (TextView) findViewById(R.id.TV_ClearData);
        clearData.setOnClickListener(this);

        faultRemove = (TextView) findViewById(R.id.Tv_FaultRemove);
        faultRemove.setOnClickListener(this);

        ResetMinAcVoltage = (TextView) findViewById(R.id.TV_ResetMinAcVoltage);
        ResetMinAcVoltage.setOnClickListener(this);

        ResetMaxAcVoltage = (TextView) findViewById(R.id.TV_ResetMaxAcVoltage);
        ResetMaxAcVoltage.setOnClickListener(this);

        ResetMinACFrequency = (TextView) findViewById(R.id.TV_ResetMinACFrequency);
        ResetMinACFrequency.setOnClickListener(this);

        ResetMaxACFrequency = (TextView) findViewById(R.id.TV_ResetMaxACFrequency);
        ResetMaxACFrequency.setOnClickListener(this);

        ResetMaxACPower = (TextView) findViewById(R.id.TV_ResetMaxACPower);
        ResetMaxACPower.setOnClickListener(this);

        iv_leftbtn = (ImageView) findViewById(R.id.iv_leftbtn);
        iv_leftbtn.setVisibility(View.VISIBLE);
        iv_leftbtn.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(OmnikUtil.getString(R.string.manual_model));
    }

    private void setupData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The launching intent must carry extras with a serialized KitBean under "kitbean";
        // getExtras returns null when there are none. Every SendByte run reads this KitBean's
        // ipAddr and sn.
        kitBean = (KitBean) bundle.getSerializable("kitbean");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the references are cleared. A running task can still finish afterwards, which is
        // why onPostExecute checks progressDialog for null.
        progressDialog = null;
        alertDialog = null;
    }
    @Override
    public void onClick(View v) {

        // Each button passes its command constant and a funCode, and number entry also passes a
        // trailing code: "01" for voltage and frequency, "00" for maximum power. Clear and fault
        // removal send their constants unchanged. Safety regulation takes a one-byte value from a
        // list.
        switch (v.getId()) {
            case R.id.iv_leftbtn:
                finish();
                break;
            case R.id.TV_ClearData:
                this.buildPromptDialog(R.string.title_ClearData, R.string.ClearData_confirm, Setting_ParameterUtils.CMD_DATA_CLEAR, "00");
                break;
            case R.id.Tv_FaultRemove:
                this.buildPromptDialog(R.string.title_FaultRemove, R.string.ClearData_confirm, Setting_ParameterUtils.CMD_DATA_REMOVE, "10");
                break;
            case R.id.TV_ResetMinAcVoltage:
                this.buildEditDialog(R.string.title_ResetMinAcVoltage, 0, Setting_ParameterUtils.CMD_DATA_MIN_AC_VOLTAGE, "04", "01");
                break;
            case R.id.TV_ResetMaxAcVoltage:
                this.buildEditDialog(R.string.title_ResetMaxAcVoltage, 0, Setting_ParameterUtils.CMD_DATA_MAX_AC_VOLTAGE, "05", "01");
                break;
            case R.id.TV_ResetMinACFrequency:
                this.buildEditDialog(R.string.title_ResetMinACFrequency, 0,Setting_ParameterUtils.CMD_DATA_MIN_AC_FREQUENCY, "06", "01");
                break;
            case R.id.TV_ResetMaxACFrequency:
                this.buildEditDialog(R.string.title_ResetMaxACFrequency, 0,
                        Setting_ParameterUtils.CMD_DATA_MAX_AC_FREQUENCY, "07", "01");
                break;
            case R.id.TV_ResetMaxACPower:
                this.buildEditDialog(R.string.title_ResetMaxACPower, 0, Setting_ParameterUtils.CMD_DATA_MAX_AC_POWER,"0b", "00");
                break;
            case R.id.TV_ResetSafetyRegulations:
                this.buildListDialog(R.string.title_ResetSafetyRegulations,
                        R.array.safety_regulations_name, R.array.safety_regulations_value, Setting_ParameterUtils.CMD_DATA_REGULATION, "15", "00");
                break;
        }
    }

    private void buildListDialog(int titleID, int arrayNameId, int arrayValueID, final String command, final String funCode, final String lastCode) {
        // The two arrays are parallel: the chosen position picks both the label shown and the
        // value sent. Each value is read as a decimal number and must fit in one byte for the
        // regulation command.
        final String[] itemNames = getResources().getStringArray(arrayNameId);
        final String[] itemValues = getResources().getStringArray(arrayValueID);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(titleID)
                .setItems(itemNames,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Log.d("TAG", which + "--" + itemNames[which] + "--" + itemValues[which]);
                                // "true" makes SendByte combine the chosen value into the command
                                // before framing it.
                                new SendByte().execute(command, funCode, "true", itemValues[which], lastCode);
                                dialog.dismiss();
                                showLoadingDialog();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        }).create();
        alertDialog = dialog;
        dialog.show();
    }

    private void showLoadingDialog() {
        // A new ProgressDialog is created for each send. Being cancelable, it can be closed with
        // back while the task keeps running, and the result dialog still appears later.
        progressDialog = new ProgressDialog(Setting_inverter.this);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * Runs one request off the UI thread. params are command, funCode, combine flag, input value
     * and trailing code. The last two matter only when the flag is "true", and the prompt dialog
     * passes just the first three.
     */
    public class SendByte extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            // Copies the raw input before the scaling below overwrites params[3]. This copy, not
            // the scaled one, is saved for Retry.
            String input = params.length > 3 ? params[3] : null;
            // Grid voltage is sent in tenths, so "230" becomes 2300 and then the two bytes "08
            // fc". Frequency is sent in hundredths, so "50" becomes 5000. transInt drops any
            // fraction first.
            if (params[0].equals(Setting_ParameterUtils.CMD_DATA_MIN_AC_VOLTAGE) | params[0].equals(Setting_ParameterUtils.CMD_DATA_MAX_AC_VOLTAGE)) {
                params[3] = String.valueOf(transInt(params[3]) * 10);
            }
            if (params[0].equals(Setting_ParameterUtils.CMD_DATA_MIN_AC_FREQUENCY) | params[0].equals(Setting_ParameterUtils.CMD_DATA_MAX_AC_FREQUENCY)) {
                params[3] = String.valueOf(transInt(params[3]) * 100);
            }
            // If the lookup or connection fails, socket stays null and sendByteSocket returns -1.
            // That maps to the command's Operation Failed code, not No Response. A SocketException
            // is caught without printing a stack trace.
            Socket socket=null ;
            try {
                InetAddress serverAddr = InetAddress.getByName(kitBean.ipAddr);
                socket = new Socket(serverAddr, Setting_ParameterUtils.TCP_SERVER_PORT);
                // A five-second read timeout bounds how long sendByteSocket waits for the reply to
                // end.
                socket.setSoTimeout(5000);
            } catch (IOException e) {
                if (!(e instanceof SocketException)) {
                    e.printStackTrace();
                }
            }

            String command = params[0];
            // Only numeric requests are combined, and they use the already scaled params[3]. The
            // clear and fault removal constants are complete commands and go out as they are.
            if (params[2].equals("true")) {//需要组装的命令
                command = Setting_ParameterUtils.combineDataCode(params[0], params[3], params[4]);
                current_inputCode = input;
                current_data_lastCode = params[4];
            } else {
                current_inputCode = null;
                current_data_lastCode = null;
            }
            // These fields are set before the send, so they already describe this request when
            // onPostExecute offers Retry.
            current_command = params[0];
            current_funCode = params[1];
            current_need_combine = params[2];


            //返回结果
            int result = Setting_ParameterUtils.sendByteSocket(Setting_ParameterUtils.getBinaryCmd(kitBean.sn, command), params[1], socket);
            Log.d("Setting_inverter--", result + "--");

            // Success yields an odd code and failure the next even one, per command: clear 1/2,
            // regulation 3/4, protection 5/6, fault removal 7/8, min voltage 9/10, max voltage
            // 11/12, min frequency 13/14, max frequency 15/16, max power 17/18.
            if (result == 0) {
                if (params[0].equals(Setting_ParameterUtils.CMD_DATA_CLEAR)) {
                    //清除数据
                    return 1;
                }
                if (params[0].equals(Setting_ParameterUtils.CMD_DATA_REGULATION)) {
                    //安规恢复默认
                    return 3;
                }
                if (params[0].equals(Setting_ParameterUtils.CMD_DATA_PROTECTION)) {
                    //保护设置
                    return 5;
                }
                if (params[0].equals(Setting_ParameterUtils.CMD_DATA_REMOVE)) {
                    //故障解除
                    return 7;
                }
                if (params[0].equals(Setting_ParameterUtils.CMD_DATA_MIN_AC_VOLTAGE)) {
                    //最小电网电压
                    return 9;
                }
                if (params[0].equals(Setting_ParameterUtils.CMD_DATA_MAX_AC_VOLTAGE)) {
                    //最大电网电压
                    return 11;
                }
                if (params[0].equals(Setting_ParameterUtils.CMD_DATA_MIN_AC_FREQUENCY)) {
                    //最小电网频率
                    return 13;
                }
                if (params[0].equals(Setting_ParameterUtils.CMD_DATA_MAX_AC_FREQUENCY)) {
                    //最大电网频率
                    return 15;
                }
                if (params[0].equals(Setting_ParameterUtils.CMD_DATA_MAX_AC_POWER)) {
                    //最大功率
                    return 17;
                }
            } else if (result == -1) {
                if (params[0].equals(Setting_ParameterUtils.CMD_DATA_CLEAR)) {
                    return 2;
                }
                if (params[0].equals(Setting_ParameterUtils.CMD_DATA_REGULATION)) {
                    //安规恢复默认
                    return 4;
                }
                if (params[0].equals(Setting_ParameterUtils.CMD_DATA_PROTECTION)) {
                    //保护设置
                    return 6;
                }
                if (params[0].equals(Setting_ParameterUtils.CMD_DATA_REMOVE)) {
                    //故障解除
                    return 8;
                }
                if (params[0].equals(Setting_ParameterUtils.CMD_DATA_MIN_AC_VOLTAGE)) {
                    return 10;
                }
                if (params[0].equals(Setting_ParameterUtils.CMD_DATA_MAX_AC_VOLTAGE)) {
                    return 12;
                }
                if (params[0].equals(Setting_ParameterUtils.CMD_DATA_MIN_AC_FREQUENCY)) {
                    return 14;
                }
                if (params[0].equals(Setting_ParameterUtils.CMD_DATA_MAX_AC_FREQUENCY)) {
                    //最大电网频率
                    return 16;
                }
                if (params[0].equals(Setting_ParameterUtils.CMD_DATA_MAX_AC_POWER)) {
                    //最大功率
                    return 18;
                }
            } else if (result == -2) {//未响应
                return -2;
            }
            // A command missing from the lists above, with result 0 or -1, also ends here and is
            // shown as System Error.
            return -1;
        }

        @Override
        protected void onPostExecute(Integer result) {

            // Dismisses the loading dialog of the latest send. The reference is null after
            // onDestroy.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // Every odd code shows the same success message, and every even code shows the same
            // Retry dialog. -1 and -2 use the Error title, and any other value shows nothing.
            switch (result) {
                case 1:
                    showMessageDialog("Operation Success");//清除数据
                    break;
                case 2:
                    showTryAginDialog("Operation Failed", "Notice");
                    break;
                case 3:
                    showMessageDialog("Operation Success");//安规恢复默认
                    break;
                case 4:
                    showTryAginDialog("Operation Failed", "Notice");
                    break;
                case 5:
                    showMessageDialog("Operation Success");//保护设置
                    break;
                case 6:
                    showTryAginDialog("Operation Failed", "Notice");
                    break;
                case 7:
                    showMessageDialog("Operation Success");//故障解除
                    break;
                case 8:
                    showTryAginDialog("Operation Failed", "Notice");
                    break;
                case 9:
                    showMessageDialog("Operation Success");//最小电网电压
                    break;
                case 10:
                    showTryAginDialog("Operation Failed", "Notice");
                    break;
                case 11:
                    showMessageDialog("Operation Success");//最大电网电压
                    break;
                case 12:
                    showTryAginDialog("Operation Failed", "Notice");
                    break;
                case 13:
                    showMessageDialog("Operation Success");//最小电网频率
                    break;
                case 14:
                    showTryAginDialog("Operation Failed", "Notice");
                    break;
                case 15:
                    showMessageDialog("Operation Success");//最大电网频率
                    break;
                case 16:
                    showTryAginDialog("Operation Failed", "Notice");
                    break;
                case 17:
                    showMessageDialog("Operation Success");//最大功率
                    break;
                case 18:
                    showTryAginDialog("Operation Failed", "Notice");
                    break;

                case -1:
                    showTryAginDialog("System Error", "Error");
                    break;
                case -2:
                    showTryAginDialog("No Response Error", "Error");
                    break;
            }

        }
    }

    private void buildPromptDialog(int titleID, int messageId, final String command, final String funCode) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(titleID)
                .setMessage(messageId)
                .setPositiveButton("Run",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                                // Passes only three params, so SendByte sends the constant
                                // unchanged and clears the saved input and trailing code.
                                new SendByte().execute(command, funCode,"false");
                                dialog.dismiss();
                                showLoadingDialog();
                            }
                        }
                )
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        })
                .create();
        alertDialog = dialog;
        dialog.show();
    }

    /**
     * 弹出对话框
     */
    private void buildEditDialog(int titleID, int iconId, final String command, final String funCode, final String lastCode) {
        final EditText editText = new EditText(this);
        // Accepts digits only, with no sign and no decimal point, so the text reaching parseInt is
        // a non-negative whole number.
        editText.setKeyListener(new DigitsKeyListener(false, false));
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.setPadding(10, 10, 10, 10);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(titleID)
                .setView(editText)
                        .setPositiveButton("Run",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        String code = editText.getText().toString();
                                        // Blank input or zero is rejected with a toast and nothing
                                        // is sent. Because || evaluates left to right, parseInt
                                        // runs only on non-blank text.
                                        if (code == null || code.trim().equals("")||Integer.parseInt(code)==0) {
                                            Toast.makeText(Setting_inverter.this, "Please enter a number", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // The typed value goes out unscaled here; SendByte
                                            // applies the voltage or frequency factor.
                                            new SendByte().execute(command, funCode,"true", code,lastCode);
                                            showLoadingDialog();
                                        }
                                    }
                                }
                        )
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        })
                .create();
        alertDialog = dialog;
        dialog.show();
    }

    private void showTryAginDialog(String msg, String title) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title)
                .setMessage(msg)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // Resends the last request from the saved fields, so the raw input is
                        // scaled again exactly as it was the first time. A prompt command is
                        // resent with null input and trailing code, which SendByte ignores because
                        // its flag is "false".
                        new SendByte().execute(
                                current_command,
                                current_funCode,
                                current_need_combine,
                                current_inputCode,
                                current_data_lastCode);

                        dialog.dismiss();
                        showLoadingDialog();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog = dialog;
        dialog.show();
    }

    /**
     * msg提示
     */
    private void showMessageDialog(String message) {
        AlertDialog dialog = new AlertDialog.Builder(Setting_inverter.this).setTitle("Notice")
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog = dialog;
        dialog.show();
    }

    private int transInt(String value) {
        // Parses decimal text and truncates toward zero: "230.9" gives 230. Non-numeric text
        // throws NumberFormatException.
        return (int) Double.parseDouble(value);
    }
}
