/*
 * Sends projector commands as JSON orders through BaseTask.executeTask, one public method per
 * command. Each method builds {"order": name}, and those taking an int add a "value" field holding
 * that number as a string, so changeBrightness(50) sends
 * {"order":"changeBrightness","value":"50"}. No range checks are made here, so negative or large
 * values pass straight through. One instance is shared, created by the first getInstance call with
 * that caller's RobotManager.
 */
package com.belvelio.library.task;

import android.util.Log;

import com.belvelio.library.RobotManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectorManager extends BaseTask {

    private static final String TAG = ProjectorManager.class.getSimpleName();
    /**
     * Not volatile; getInstance is synchronized, so the instance is still created only once.
     */
    private static ProjectorManager mInstance;

    protected ProjectorManager(RobotManager mRobotManager) {
        super(mRobotManager);
    }

    public static synchronized ProjectorManager getInstance(RobotManager mRobotManager) {
        if (mInstance == null) {
            mInstance = new ProjectorManager(mRobotManager);
        }
        return mInstance;
    }

    /**
     * 打开电源
     */
    public void open() {
        // Null value, so the JSON carries only the order name.
        executeTask("open", null);
    }

    /**
     * 关闭电源
     */
    public void close() {
        executeTask("close", null);
        Log.d(TAG, "ProjectorManager close: 投影仪电源 关闭 ");
    }

    /**
     * 关闭投影仪
     */
    public void closeProjector() {
        executeTask("close_projector", null);
        Log.d(TAG, "ProjectorManager close: 投影仪 关闭 ");
    }

    /**
     * 修改亮度
     */
    public void changeBrightness(int brightness) {
        // Any int is passed through as text, negatives included.
        executeTask("changeBrightness", String.valueOf(brightness));
    }

    /**
     * 水平向左翻转
     */
    public void horizontalLeftOverturn() {
        executeTask("HorizontalLeftOverturn", null);
    }

    /**
     * 水平向右翻转
     */
    public void horizontalRightOverturn() {
        executeTask("HorizontalRightOverturn", null);
    }

    /**
     * 垂直向上翻转
     */
    public void verticalUpOverturn() {
        executeTask("VerticalUpOverturn", null);
    }

    /**
     * 垂直向下翻转
     */
    public void verticalDownOverturn() {
        executeTask("VerticalDownOverturn", null);
    }

    /**
     * 调整梯形的矫正角度
     */
    public void keystoneCorrection(int angle) {
        // String.valueOf turns the angle into text, so -5 is sent as "-5".
        executeTask("keystoneCorrection", String.valueOf(angle));
    }

    /**
     * 获取生产信息和版本
     */
    public void sendGetFactoryInfoAndVersion() {
        executeTask("sendGetFactoryInfoAndVersion", null);
    }

    /**
     * 改变对比度
     */
    public void changeContrast(int data) {
        executeTask("changeContrast", String.valueOf(data));
    }

    /**
     * 修改色温
     */
    public void changeColorTemp(int colorTemp) {
        executeTask("changeColorTemp", String.valueOf(colorTemp));
    }

    /**
     * 切换 3D 或者 2D
     */
    public void change3D2DModel(int model) {
        executeTask("change3D2DModel", String.valueOf(model));
    }

    /**
     * 读取 2D或者3D
     */
    public void read3DModel() {
        executeTask("read3DModel", null);
    }

    /**
     * 修改分辨率
     */
    public void changeResolution(int ratio) {
        executeTask("changeResolution", String.valueOf(ratio));
    }

    /**
     * 改变三基色参数 绿色
     */
    public void changeGreenPlus(int plus) {
        executeTask("changeGreenPlus", String.valueOf(plus));
    }

    /**
     * 改变三基色参数 蓝色
     */
    public void changeBluePlus(int plus) {
        executeTask("changeBluePlus", String.valueOf(plus));
    }

    /**
     * 改变三基色参数 红色
     */
    public void changeRedPlus(int plus) {
        executeTask("changeRedPlus", String.valueOf(plus));
    }

    /**
     * Overload of BaseTask.executeTask(String): a null value leaves the "value" key out instead of
     * writing JSON null. A JSONException is only printed, and then nothing is sent.
     */
    private void executeTask(String order, String value) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order", order);
            if (value != null) {
                jsonObject.put("value", value);
            }
            executeTask(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed task type 4 for every command this class sends.
     */
    @Override
    public int getTaskType() {
        return 4;
    }

}
