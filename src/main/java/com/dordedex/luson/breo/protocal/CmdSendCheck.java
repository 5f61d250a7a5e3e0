/*
 * Guards one Bluetooth command at a time with a five-second CountDownTimer. send records the
 * command and starts the timer. cmdRelust matches a device reply against the recorded command and
 * reports success or failure. If no reply arrives first, the timer's finish reports failure.
 * countTimer doubles as the busy flag: while it is non-null, send calls on a connected service are
 * ignored. It is cleared on a matching reply, on finish, or by checkInit once isSuccess is set or
 * cmdCount reaches maxCmdCount. blueWrite is a separate static helper that frames a packet and
 * writes it.
 */
package com.dordedex.luson.breo.protocal;

import android.os.CountDownTimer;

import com.dordedex.luson.breo.bluetooth.BluetoothService;
import com.dordedex.luson.breo.bluetooth.BluetoothTool;

/**
 * 描述：蓝牙发送数据超时检测
 */
public class CmdSendCheck {

    /**
     * 当前发送的指令
     */
    private int currentCmd;

    /**
     * 当前指令发送总数
     */
    private int cmdCount = 0;

    /**
     * 最大发送次数
     */
    private int maxCmdCount = 4;

    /**
     * 是否发送成功
     */
    private boolean isSuccess = false;

    /**
     * Null means idle and non-null means a command is pending. Every path that ends a wait cancels
     * and nulls it, so the next send can start.
     */
    private CountDownTimer countTimer = null;

    /**
     * 发送命令cmd
     */
    private int type;
    /**
     * 发送命名value
     */
    private int[] value;
    /**
     * 发送命名类型msg
     */
    private String msg;

    /**
     * May be null; every report checks it first, and with none set, outcomes are dropped.
     */
    private SendCallBack sendCallBack;

    /**
     * 记录指令并启动超时检测
     *
     * @param currentCmd 当前指令
     * @param type       指令类型
     * @param value      指令数据
     * @param msg        辅助参数
     */
    public void send(int currentCmd, int type, int[] value, String msg) {
        //判断是否已经连接上了蓝牙
        if (BluetoothTool.bluetoothService == null || BluetoothTool.bluetoothService.getState() != BluetoothService.STATE_CONNECTED) {
            // No service, or any service state other than 30, fails at once without arming the
            // timer.
            if (sendCallBack != null) {
                sendCallBack.onFailure();
            }
            return;
        }

        if (countTimer == null) {
            // The command is recorded only when idle, so a send during a pending wait loses its
            // arguments and gets no callback.
            this.currentCmd = currentCmd;
            this.type = type;
            this.value = value;
            this.msg = msg;

            cmdCount = 0;
            isSuccess = false;

            // 5000 ms in total, with a tick about every 1000 ms that runs checkInit; a matching
            // reply cancels it at any point.
            countTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    checkInit();
                }

                @Override
                public void onFinish() {
                    finish();
                }
            };
            countTimer.start();
        }
    }

    /**
     * 处理蓝牙返回的指令结果
     *
     * @param currentCmd 指令
     * @param restule    最终结果
     */
    public void cmdRelust(int currentCmd, int restule) {
        //判断蓝牙返回结果指令
        if (currentCmd == this.currentCmd) {
            // A reply counts only when cmdCount is at most maxCmdCount and a wait is pending. A
            // reply for another command, or one after the wait ended, is dropped with no callback.
            if (cmdCount <= maxCmdCount) {
                if (countTimer != null) {
                    // A result of 0 means success; any other value is reported as failure.
                    if (restule == 0) {
                        isSuccess = true;
                        if (sendCallBack != null) {
                            sendCallBack.onSuccess();
                        }
                    } else {
                        isSuccess = false;
                        if (sendCallBack != null) {
                            sendCallBack.onFailure();
                        }
                    }

                    if (countTimer != null) {
                        countTimer.cancel();
                        countTimer = null;
                    }
                }
            }
        }
    }

    public void setMaxCmdCount(int maxCmdCount) {
        // Values below 1 are stored as 1, e.g. setMaxCmdCount(0) or setMaxCmdCount(-3) both give
        // 1.
        if (maxCmdCount < 1) {
            this.maxCmdCount = 1;
        } else {
            this.maxCmdCount = maxCmdCount;
        }
    }

    private void checkInit() {
        // When cmdCount reaches the limit, the timer is dropped with no callback, so finish never
        // runs and no failure is reported for that wait.
        if ((isSuccess || cmdCount >= maxCmdCount)) {
            if (countTimer != null) {
                countTimer.cancel();
                countTimer = null;
            }
        }
    }

    private void finish() {
        // Only a wait that never saw success reports failure; send reset isSuccess to false when
        // the wait began.
        if (!isSuccess) {

            if (countTimer != null) {
                countTimer.cancel();
                countTimer = null;
            }

            if (sendCallBack != null) {
                sendCallBack.onFailure();
            }
        }
    }


    public static void blueWrite(int comm_t, int paraValue, int configCode, int[] value) {
        // Builds the packet as a hex string through ProtocolTool and converts it to bytes. Nothing
        // is written when no service exists, and unlike send, no connection state is checked.
        String packet = ProtocolTool.getPACKAGE(comm_t, paraValue, configCode, value);
        if (BluetoothTool.bluetoothService != null) {
            BluetoothTool.bluetoothService.write(HexUtils.HexStrToBytes(packet));
        }
    }

    /**
     * Receives the outcome of a guarded send. onFailure also comes straight from send when
     * Bluetooth is not connected.
     */
    public interface SendCallBack {

        void onSuccess();

        void onFailure();
    }

    public SendCallBack getSendCallBack() {
        return sendCallBack;
    }

    public void setSendCallBack(SendCallBack sendCallBack) {
        this.sendCallBack = sendCallBack;
    }

    public int getCurrentCmd() {
        return currentCmd;
    }

    public void setCurrentCmd(int currentCmd) {
        this.currentCmd = currentCmd;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int[] getValue() {
        return value;
    }

    public void setValue(int[] value) {
        this.value = value;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCmdCount() {
        return cmdCount;
    }

    /**
     * send resets this to 0 when a wait starts. Raising it from outside during a wait lets
     * checkInit end that wait early.
     */
    public void setCmdCount(int cmdCount) {
        this.cmdCount = cmdCount;
    }

    public int getMaxCmdCount() {
        return maxCmdCount;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
