/*
 * Lets the user pick one of the selected satellites and one of its transponders, set how a dish
 * motor is driven for that satellite (disabled, DiSEqC 1.2 stepping with stored positions, or
 * USALS from the site's longitude and latitude), watch live signal strength and quality, and start
 * a channel scan. initData picks the starting satellite and transponder once in onCreate. onResume
 * rebuilds every combo through RefreshAllData, which runs from the satellite list to the
 * transponder, motor-type and motor-option combos, and locks the tuner so that signal events reach
 * MWmessageHandler. Satellite edits go to the database at once, but db_dvb_s_save_sat_tp runs only
 * when fSaveSatTpFlag is set, on a satellite change or in onPause. Each motor command opens the
 * one shared countdown dialog, which its timer, a key or a tuner lock closes.
 */
package th.pelrovex.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import th.pelrovex.ChannelSearchActivity;
import th.pelrovex.ComboLayout;
import th.pelrovex.DtvApp;
import th.pelrovex.DtvBaseActivity;
import th.pelrovex.MW;
import th.pelrovex.R;
import th.pelrovex.SETTINGS;
import th.pelrovex.mw_data;

public class MotorSettingActivity extends DtvBaseActivity {
    /**
     * Set to this activity in onCreate and overwritten by each LongitudeEditDialog with the
     * context it was built from; setValue uses it for its toasts.
     */
    private Context mContext = null;// 定义Context对象，用来保存上下文状态
    private ComboLayout Combo_Satellite;
    private ComboLayout Combo_Transponder;
    private ComboLayout Combo_MotorType;
    private ComboLayout Combo_PosCommand;
    private ComboLayout Combo_MoveStep;
    private ComboLayout Combo_ContinuingMove;
    private ComboLayout Combo_Limit;
    private ComboLayout Combo_GOTO;
    private ComboLayout Combo_location;
    private ComboLayout Combo_Longitude;
    private ComboLayout Combo_hemisphere;
    private ComboLayout Combo_Latitude;

    private ProgressBar prg_signalStrength;
    private ProgressBar prg_signalQuality;
    private TextView txv_signalStrength;
    private TextView txv_signalQuality;
    private LinearLayout help_tips;
    private TextView tip_ok;

    private Handler mwMsgHandler;
    /**
     * Shared buffer refilled by every satellite read; FillSatelliteItems leaves it on the last
     * listed satellite until RefreshSatelliteInfo reloads currentSatIndex into it, and the motor
     * handlers edit it and write it back with db_dvb_s_set_sat_info.
     */
    mw_data.dvb_s_sat satInfo = new mw_data.dvb_s_sat();// 卫星信息
    /**
     * Shared buffer for transponder reads; FillTransponderItems overwrites it once per row, so
     * only after RefreshTransponderInfo does it describe the current transponder.
     */
    mw_data.dvb_s_tp tpInfo = new mw_data.dvb_s_tp();// 频率信息
    /**
     * Database index of the satellite, as stored in satIndexList and passed to the MW calls; it
     * stays -1 when initData finds no selected satellite.
     */
    int currentSatIndex = -1;// 当前卫星索引
    int currentTpIndex = -1;// 当前频率索引
    /**
     * Row of the current satellite within the selected-satellite combo, used as that combo's
     * starting row; unlike currentSatIndex it is a list position, not a database index.
     */
    int currentSatPos = 0;
    /**
     * Set whenever satellite settings are written with db_dvb_s_set_sat_info; cleared when
     * db_dvb_s_save_sat_tp stores them on a satellite change or in onPause.
     */
    private boolean fSaveSatTpFlag = false;
    /**
     * Maps each satellite-combo row to its database satellite index; rebuilt by
     * FillSatelliteItems, and a slot whose read fails stays 0.
     */
    private int satIndexList[];// 存储卫星索引参数数组
    /**
     * 0 while a DiSEqC 1.2 go-to-reference runs, otherwise -1; MWmessageHandler reads it to decide
     * whether a lock closes the moving dialog.
     */
    private int gotoCommand = -1;

    // 创建可选搜索卫星、tp数组
    ArrayList<Integer> SelSatList = new ArrayList<Integer>();
    /**
     * Each holds one entry when a scan starts, the current satellite and the current transponder;
     * see getSelSatData and getSelTpData.
     */
    ArrayList<Integer> SelTpList = new ArrayList<Integer>();
    /**
     * The one motor dialog on screen, or null; both show methods create one only while it is null,
     * and the timers and hideMotorMovingDialog set it back to null.
     */
    Dialog movingDialog = null;

    /**
     * Timer of the most recently created motor dialog; hideMotorMovingDialog cancels it.
     */
    CountDownTimer mCountDowntimer = null;
    /**
     * Duration argument of the latest showMotorMovingDialog call, in tenths of a second; ticks
     * print the remaining seconds only when it exceeds 100, so the 450 and 900 waits show a
     * countdown and the 5 wait does not.
     */
    private long limitTime = 600;

    /**
     * Sets both signal bars to a 0..100 scale at zero and their labels to 0%; MWmessageHandler
     * later feeds the reported percentages straight into them.
     */
    private void initTPInfoView() {
        prg_signalStrength = (ProgressBar) findViewById(R.id.ProgressBar_TunerStatus_S);// 信号强度
        prg_signalStrength.setMax(100);// 最大值100
        prg_signalQuality = (ProgressBar) findViewById(R.id.ProgressBar_TunerStatus_Q);// 信号质量
        prg_signalQuality.setMax(100);// 最大值100
        prg_signalStrength.setProgress(0);// 强度percent
        prg_signalQuality.setProgress(0);// 信号质量percent
        txv_signalStrength = (TextView) findViewById(R.id.TextView_TunerStatus_S_Percent);
        txv_signalQuality = (TextView) findViewById(R.id.TextView_TunerStatus_Q_Percent);
        txv_signalStrength.setText("0%");
        txv_signalQuality.setText("0%");

    }

    // 锁定当前频率
    private void LockCurrentTP() {
        // Tunes to currentTpIndex on currentSatIndex; the lock state and levels for it are shown
        // by MWmessageHandler once onResume has registered event type 2.
        MW.tuner_dvb_s_lock_tp(0, currentSatIndex, currentTpIndex, false);
    }

    /**
     * Only binds views; items and listeners are filled by RefreshAllData from onResume, which the
     * lifecycle runs after onCreate.
     */
    private void initComboView() {
        Combo_Satellite = (ComboLayout) findViewById(R.id.Combo_Satellite);
        Combo_Transponder = (ComboLayout) findViewById(R.id.Combo_Transponder);
        Combo_MotorType = (ComboLayout) findViewById(R.id.Combo_MotorType);
        Combo_PosCommand = (ComboLayout) findViewById(R.id.Combo_PosCommand);
        Combo_MoveStep = (ComboLayout) findViewById(R.id.Combo_MoveStep);
        Combo_ContinuingMove = (ComboLayout) findViewById(R.id.Combo_ContinuingMove);
        Combo_Limit = (ComboLayout) findViewById(R.id.Combo_Limit);
        Combo_GOTO = (ComboLayout) findViewById(R.id.Combo_GOTO);
        Combo_location = (ComboLayout) findViewById(R.id.Combo_location);
        Combo_Longitude = (ComboLayout) findViewById(R.id.Combo_Longitude);
        Combo_hemisphere = (ComboLayout) findViewById(R.id.Combo_hemisphere);
        Combo_Latitude = (ComboLayout) findViewById(R.id.Combo_Latitude);
        tip_ok=(TextView)findViewById(R.id.tip_ok);
        help_tips=(LinearLayout)findViewById(R.id.help_tips);

    }

    /**
     * Chooses the starting satellite and transponder in order of preference: the stored current
     * transponder, else the stored current satellite with its first transponder, else satellite 0
     * with transponder 0. With no selected satellites, or a current satellite without
     * transponders, it shows a toast and calls finishMyself; the method does not return there, so
     * the indexes keep the values set so far.
     */
    private void initData() {
        if (MW.db_dvb_s_get_selected_sat_count(0) == 0) {
            SETTINGS.makeText(this, R.string.no_selected_satellite, Toast.LENGTH_SHORT);
            finishMyself();
        }

        else if (MW.db_dvb_s_get_current_tp_info(0, tpInfo) == 0) {
            System.out.println(" tpInfo.sat_index  : " + tpInfo.sat_index);
            System.out.println(" tpInfo.tp_index  : " + tpInfo.tp_index);
            currentSatIndex = tpInfo.sat_index;
            // sat_pos of the stored transponder is taken directly as the satellite combo's
            // starting row.
            currentSatPos = tpInfo.sat_pos;
            if (MW.db_dvb_s_get_tp_count(0, currentSatIndex) == 0) {
                currentTpIndex = -1;
                SETTINGS.makeText(this, R.string.add_tp, Toast.LENGTH_SHORT);
                finishMyself();
            } else {

                currentTpIndex = tpInfo.tp_index;
            }

        } else if (MW.db_dvb_s_get_current_sat_info(0, satInfo) == 0) {

            // The stored satellite is known but not its transponder, so the first one is assumed.
            currentSatIndex = satInfo.sat_index;
            currentTpIndex = 0;
            // The satellite combo starts at the current satellite's place in the selected list.
            for (int i = 0; MW.db_dvb_s_get_selected_sat_info(0, i, satInfo) == 0; i++)
                if (satInfo.sat_index == currentSatIndex)
                    currentSatPos = i;
        } else {
            // Neither the current transponder nor the current satellite could be read, so the
            // first database entries are assumed and currentSatPos stays 0.
            currentSatIndex = 0;
            currentTpIndex = 0;
        }
    }

    private void initView() {

        initComboView();
        initTPInfoView();
    }

    /**
     * Rebuilds the screen from the database: the satellite list first, then
     * RefreshSatelliteInfo(false) so that the transponder chosen by initData is kept, then focus
     * returns to the satellite combo and the OK hint follows it.
     */
    private void RefreshAllData() {
        if (MW.db_dvb_s_get_selected_sat_count(0) == 0) {
            SETTINGS.makeText(this, R.string.no_selected_satellite, Toast.LENGTH_SHORT);
            finishMyself();
        } else {
            FillSatelliteItems();
            RefreshSatelliteInfo(false);
            Combo_Satellite.requestFocus();
            refreshTips();
        }

    }

    // 卫星列表
    private void FillSatelliteItems() {// 填充卫星信息
        // Each row reads, for list row 0 with degree 13, point 0, position 0 and a name, as 001
        // 013.0    E    name; sat_position 0 prints E and any other value prints W.
        int satCount = MW.db_dvb_s_get_selected_sat_count(0);// 获取卫星个数
        ArrayList<String> items = new ArrayList<String>();// 初始化声明
        items.clear();// 清除数据。
        satIndexList = new int[satCount];
        for (int i = 0; i < satCount; i++) {
            // 如果获取卫星成功
            if (MW.db_dvb_s_get_selected_sat_info(0, i, satInfo) == 0) {
                items.add(String.format("%03d   %03d.%d    %s    %s", (i + 1), (satInfo.sat_degree_dec), satInfo.sat_degree_point, (satInfo.sat_position == 0 ? 'E'
                        : 'W'), satInfo.sat_name));// 填充要显示的数值

                satIndexList[i] = satInfo.sat_index;// 卫星参数索引
            }
        }

        // currentSatPos picks the starting row. Choosing a row first saves pending edits of the
        // old satellite, then records the new row and its database index and reloads with the
        // transponder reset to 0.
        Combo_Satellite.initView(R.string.Satellite, items, currentSatPos, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (fSaveSatTpFlag) {// 此为卫星、频率操作的标志（为true是则保存卫星、频率信息，）
                    fSaveSatTpFlag = false;// 在后面将标志复位
                    MW.db_dvb_s_save_sat_tp(0);// 保存卫星和频率信息
                }

                currentSatPos = position;
                currentSatIndex = satIndexList[position];// 卫星参数索引
                RefreshSatelliteInfo(true);// 更新卫星信息
            }
        });
    }

    /**
     * Loads currentSatIndex into satInfo and, on success, refills the transponder and motor combos
     * from it, resetting the transponder to 0 only when bResetTpIndex is true, as on a user
     * satellite change. It then drives the dish: DiSEqC 1.2 goes to the stored position when that
     * is not 0, and USALS goes by satellite index, each under a 45-second moving dialog. When the
     * read fails nothing on screen changes.
     */
    private void RefreshSatelliteInfo(boolean bResetTpIndex) {// 更新卫星信息
        if (MW.db_dvb_s_get_sat_info(0, currentSatIndex, satInfo) == 0) {// 获取卫星信息
            if (bResetTpIndex)
                currentTpIndex = 0;// 当前频率索引初始化
            FillTransponderItems();// 填充可设置频率条目信息
            RefreshTransponderInfo();

            FillMotorTypeItems();// 填充电机类型信息
            RefreshMotorTypeItems();

            FillPosCommandItems();

            System.out.println("Current Motor type : " + satInfo.motor_type);

            // 1: DiSEqC 1.2, 2: USALS
            if (satInfo.motor_type == 1) {
                if (satInfo.diseqc12_position != 0) {
                    // 450 tenths of a second gives a 45 000 ms countdown; the dialog is opened
                    // before the command so that a lock arriving during the move can close it.
                    showMotorMovingDialog(450);
                    MW.diseqc12_goto_position(satInfo.diseqc12_position);
                }
            } else if (satInfo.motor_type == 2) {

                showMotorMovingDialog(450);
                MW.diseqc13_goto_position(satInfo.sat_index);

            }

        }
    }

    /**
     * Lists every transponder of satInfo: the first of 12 with frq 11747, pol 1 and sym 27500
     * shows as 1 / 12    11747   H   27500, and pol 0 prints V. Rows whose read fails are left
     * out. With no transponders the combo is disabled, greyed and the tuner unlocked; otherwise it
     * is enabled and the current transponder locked.
     */
    private void FillTransponderItems() {
        if (satInfo != null) {
            ArrayList<String> items = new ArrayList<String>();
            items.clear();// 清除数组
            for (int i = 0; i < satInfo.tp_count; i++) {
                if (MW.db_dvb_s_get_tp_info(0, currentSatIndex, i, tpInfo) == 0) {// 获取频率信息
                    items.add(String.format("%d / %d    %05d   %s   %05d", (i + 1), (satInfo.tp_count), tpInfo.frq, (tpInfo.pol == 0 ? 'V' : 'H'), tpInfo.sym));
                }
            }
            if (satInfo.tp_count == 0) {
                Log.e("LEE", " ======0");
                Combo_Transponder.setEnabled(false);
                Combo_Transponder.setFocusable(false);
                Combo_Transponder.setBackgroundResource(R.drawable.epg_channel_list_item_selected);
                MW.tuner_unlock_tp(0, 0, false);

            } else {
                Log.e("LEE", " !==0");
                Combo_Transponder.setEnabled(true);
                Combo_Transponder.setFocusable(true);
                Combo_Transponder.setBackgroundResource(R.drawable.setlect_white_focus);
                LockCurrentTP();// 锁定当前频率
            }
            // -1 comes from initData; the combo needs a valid starting row, so it falls back to
            // the first.
            if (currentTpIndex == -1)
                currentTpIndex = 0;
            // Picking a row re-locks the tuner on that transponder and writes nothing to the
            // database here; onPause stores the current satellite and transponder pair.
            Combo_Transponder.initView(R.string.Transponder, items, currentTpIndex, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    currentTpIndex = position;
                    System.out.println("currentTpIndex" + position);
                    RefreshTransponderInfo();// 更新频率信息
                }
            });

        }

    }

    /**
     * Re-reads the current transponder into tpInfo and locks it only when the read succeeds, so an
     * index the database rejects leaves the tuner as it was.
     */
    private void RefreshTransponderInfo() {
        if (MW.db_dvb_s_get_tp_info(0, currentSatIndex, currentTpIndex, tpInfo) == 0) {
            LockCurrentTP();
        }
    }

    /**
     * Row order matches the motor_type values 0 disabled, 1 DiSEqC 1.2 and 2 USALS, so the current
     * type is used as the starting row and the picked row is stored unchanged.
     */
    private void FillMotorTypeItems() {
        if (satInfo != null) {
            ArrayList<String> items = new ArrayList<String>();
            items.clear();
            items.add(getResources().getString(R.string.disable));
            items.add("DiSEqc 1.2");
            items.add("USALS");

            Combo_MotorType.initView(R.string.motor_type, items, satInfo.motor_type, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Re-picking the same type does nothing. A change is written to the database
                    // at once and flagged for saving, sends halt when the motor is disabled, and
                    // rebuilds the dependent combos and their visibility.
                    if (satInfo.motor_type != position) {
                        satInfo.motor_type = position;// 电机类型
                        fSaveSatTpFlag = true;
                        MW.db_dvb_s_set_sat_info(0, satInfo);// 设置卫星信息
                        if (satInfo.motor_type == 0)
                            MW.diseqc12_halt();
                        RefreshMotorTypeItems();

                    }

                }
            });

        }

    }

    /**
     * Refills every motor option combo, then shows only those for the current type: DiSEqC 1.2
     * gets step, continuous move, limit, position and command; USALS gets location, longitude,
     * hemisphere, latitude and command; any other type hides them all. onKeyDown's focus moves
     * depend on these visibility states.
     */
    private void RefreshMotorTypeItems() {
        // 电机步
        FillMotorStepItems();
        // 电机步（连续）
        FillMotorContinuingItems();
        // 目标位置
        FillMotorGoto();
        // 方向
        FillMotorLocationItems();
        // 经度
        FillMotorLongitudeItems();
        // 半球
        FillMotorHemisphereItems();
        // 纬度
        FillMotorLatitudeItems();
        // 极限
        FillLimitItems();
        // 位置命令
        FillPosCommandItems();

        if (satInfo.motor_type == 1) {
            Combo_MoveStep.setVisibility(View.VISIBLE);
            Combo_ContinuingMove.setVisibility(View.VISIBLE);
            Combo_Limit.setVisibility(View.VISIBLE);
            Combo_PosCommand.setVisibility(View.VISIBLE);
            Combo_GOTO.setVisibility(View.VISIBLE);
            Combo_Longitude.setVisibility(View.GONE);
            Combo_Latitude.setVisibility(View.GONE);
            Combo_location.setVisibility(View.GONE);
            Combo_hemisphere.setVisibility(View.GONE);
        }

        else if (satInfo.motor_type == 2) {
            Combo_Longitude.setVisibility(View.VISIBLE);
            Combo_Latitude.setVisibility(View.VISIBLE);
            Combo_location.setVisibility(View.VISIBLE);
            Combo_hemisphere.setVisibility(View.VISIBLE);
            Combo_PosCommand.setVisibility(View.VISIBLE);
            Combo_MoveStep.setVisibility(View.GONE);
            Combo_ContinuingMove.setVisibility(View.GONE);
            Combo_Limit.setVisibility(View.GONE);
            Combo_GOTO.setVisibility(View.GONE);
        }

        else {
            Combo_Longitude.setVisibility(View.GONE);
            Combo_Latitude.setVisibility(View.GONE);
            Combo_location.setVisibility(View.GONE);
            Combo_hemisphere.setVisibility(View.GONE);
            Combo_PosCommand.setVisibility(View.GONE);
            Combo_MoveStep.setVisibility(View.GONE);
            Combo_ContinuingMove.setVisibility(View.GONE);
            Combo_Limit.setVisibility(View.GONE);
            Combo_GOTO.setVisibility(View.GONE);

        }

    }

    // 步移动更改时，人选条目
    private void FillMotorStepItems() {
        // Row 0 is west and row 1 east. The listener acts on the centre key only and returns
        // false, so the combo keeps its own key handling; each press opens a 5-tenth, 500 ms
        // dialog and sends the move for the highlighted direction.
        if (satInfo != null) {
            ArrayList<String> items = new ArrayList<String>();
            items.clear();
            items.add(getResources().getString(R.string.West));
            items.add(getResources().getString(R.string.East));

            Combo_MoveStep.initView(R.string.motor_step, items, 0, new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        int action = Combo_MoveStep.getHighlightIndex();
                        System.out.println("Moving dish ... action : " + action);
                        switch (action) {
                        case 0:
                            showMotorMovingDialog(5);
                            MW.diseqc12_move_west();// move west
                            break;
                        case 1:
                            showMotorMovingDialog(5);
                            MW.diseqc12_move_east();// move east
                            break;
                        default:
                            break;
                        }
                        break;
                    default:
                        break;
                    }
                    return false;
                }

            });
        }
    }

    /**
     * Same rows and key handling as the step combo, but sends the continuous move under a
     * 900-tenth, 90-second dialog that counts down; the DiSEqC 1.2 halt follows when the dialog
     * times out or is closed by a key or a lock.
     */
    private void FillMotorContinuingItems() {
        if (satInfo != null) {
            ArrayList<String> items = new ArrayList<String>();
            items.clear();
            items.add(getResources().getString(R.string.West));
            items.add(getResources().getString(R.string.East));
            Combo_ContinuingMove.initView(R.string.motor_continuing, items, 0, new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        int action = Combo_ContinuingMove.getHighlightIndex();
                        System.out.println("Continuing Moving dish ... action : " + action);
                        switch (action) {
                        case 0:
                            showMotorMovingDialog(900);
                            MW.diseqc12_move_west_continues();// move west
                            break;
                        case 1:
                            showMotorMovingDialog(900);
                            MW.diseqc12_move_east_continues();// move east
                            break;
                        default:
                            break;
                        }
                        break;
                    default:
                        break;
                    }
                    return false;
                }

            });
        }
    }

    // 极限
    private void FillLimitItems() {
        // Rows are disable, west limit and east limit; the centre key sends the matching limit
        // command under a 500 ms done dialog. Closing that dialog with a key also sends halt
        // through hideMotorMovingDialog.
        if (satInfo != null) {
            ArrayList<String> items = new ArrayList<String>();
            items.clear();
            items.add(getResources().getString(R.string.disable));
            items.add(getResources().getString(R.string.west_limit));
            items.add(getResources().getString(R.string.east_limit));
            Combo_Limit.initView(R.string.set_limit, items, 0, new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        int action = Combo_Limit.getHighlightIndex();
                        System.out.println("Limit ... action : " + action);
                        switch (action) {
                        case 0:
                            showSavePositionDialog(5);
                            MW.diseqc12_disable_limit();// disable limit
                            break;
                        case 1:
                            showSavePositionDialog(5);
                            MW.diseqc12_set_west_limit();// west limit
                            break;
                        case 2:
                            showSavePositionDialog(5);
                            MW.diseqc12_set_east_limit();// east limit
                            break;
                        default:
                            break;
                        }
                        break;
                    default:
                        break;
                    }
                    return false;
                }
            });
        }
    }

    // 位置命令
    private void FillPosCommandItems() {
        // Rows depend on the motor type: DiSEqC 1.2 offers go to reference, recalculate and store
        // position, any other type offers go to reference and go to position.
        // RefreshMotorTypeItems calls this again so the rows follow a type change.
        if (satInfo != null) {
            ArrayList<String> items = new ArrayList<String>();
            items.clear();
            if (satInfo.motor_type == 1) {

                items.add(getResources().getString(R.string.goto_refrence));
                items.add(getResources().getString(R.string.Recalculate));
                items.add(getResources().getString(R.string.Store_position));
            } else {
                items.add(getResources().getString(R.string.goto_refrence));
                items.add(getResources().getString(R.string.goto_position));

            }

            Combo_PosCommand.initView(R.string.GotoCommand, items, 0, new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        int action = Combo_PosCommand.getHighlightIndex();
                        System.out.println("PosCommand ... action : " + action);

                        if (satInfo.motor_type == 1) {

                            if (action == 0) {
                                // Marks a reference goto so the lock handler keeps the moving
                                // dialog open; every other command, and the end of the moving
                                // dialog, clears the mark.
                                gotoCommand = 0;
                            }

                            else
                                gotoCommand = -1;

                            switch (action) {
                            case 0:// go to reference
                                showMotorMovingDialog(450);
                                MW.diseqc12_goto_reference();
                                break;
                            case 1:
                                // Position 0 is not a stored slot, so recalculate and store are
                                // refused with a toast before any dialog opens.
                                if (satInfo.diseqc12_position == 0) {
                                    SETTINGS.makeText(MotorSettingActivity.this, R.string.please_select_correct_position, Toast.LENGTH_SHORT);
                                    break;
                                }
                                showSavePositionDialog(5);
                                MW.diseqc12_recalculate(satInfo.diseqc12_position);// 重新计算
                                break;
                            case 2:
                                if (satInfo.diseqc12_position == 0) {
                                    SETTINGS.makeText(MotorSettingActivity.this, R.string.please_select_correct_position, Toast.LENGTH_SHORT);
                                    break;
                                }
                                showSavePositionDialog(5);
                                MW.diseqc12_store_position(satInfo.diseqc12_position);// Store the position
                                break;
                            default:
                                break;
                            }
                        }

                        else if (satInfo.motor_type == 2) {
                            switch (action) {
                            case 0:
                                showMotorMovingDialog(450);
                                MW.diseqc12_goto_reference();
                                break;
                            case 1:
                                showMotorMovingDialog(450);
                                MW.diseqc13_goto_position(satInfo.sat_index);
                                break;

                            default:
                                break;
                            }

                        }
                        break;
                    default:
                        break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Offers positions 0 to 64, 65 rows, so the row index equals diseqc12_position. Picking a row
     * only records it in the database and flags a save; the goto itself is sent the next time
     * RefreshSatelliteInfo loads this satellite, and 0 means no goto.
     */
    private void FillMotorGoto() {
        if (satInfo != null) {
            ArrayList<String> items = new ArrayList<String>();
            items.clear();
            items.add("0");
            for (int i = 1; i <= 64; i++) {
                items.add("" + i);
            }

            Combo_GOTO.initView(R.string.Position, items, satInfo.diseqc12_position, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    satInfo.diseqc12_position = position;
                    fSaveSatTpFlag = true;
                    MW.db_dvb_s_set_sat_info(0, satInfo);
                }

            });

        }
    }

    /**
     * Row 0 is east and row 1 west, the reverse of the step combos; the row index goes straight to
     * SETTINGS as the location value.
     */
    private void FillMotorLocationItems() {
        ArrayList<String> items = new ArrayList<String>();
        items.clear();
        items.add(getResources().getString(R.string.East));
        items.add(getResources().getString(R.string.West));
        Combo_location.initView(R.string.location, items, SETTINGS.get_location_value(), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                SETTINGS.set_location_value(position, true);
            }

        });

    }

    private void FillMotorLongitudeItems() {
        // Acts as a button: selecting it opens the edit dialog for longitude, the arrow icons are
        // hidden, and the info text shows the stored value through LongitudeValue2Str.
        Combo_Longitude.initView(R.string.longitude, 0, 0, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Dialog dlg = new LongitudeEditDialog(MotorSettingActivity.this, R.style.MyDialog, true);
                dlg.show();
            }

        });
        // 隐藏左右图标显示
        Combo_Longitude.getLeftImageView().setVisibility(View.INVISIBLE);
        Combo_Longitude.getRightImageView().setVisibility(View.INVISIBLE);
        Combo_Longitude.getInfoTextView().setText(LongitudeValue2Str(SETTINGS.get_longitude_value()));
    }

    /**
     * Row 0 is south and row 1 north; the row index is stored in SETTINGS as the hemisphere value.
     */
    private void FillMotorHemisphereItems() {
        ArrayList<String> items = new ArrayList<String>();
        items.clear();
        items.add(getResources().getString(R.string.South));
        items.add(getResources().getString(R.string.North));
        Combo_hemisphere.initView(R.string.hemisphere, items, SETTINGS.get_hemisphere_value(), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                SETTINGS.set_hemisphere_value(position, true);
            }

        });

    }

    private void FillMotorLatitudeItems() {

        // Same button behaviour as the longitude combo, with the dialog opened in latitude mode
        // and LatitudeValue2Str formatting the info text.
        Combo_Latitude.initView(R.string.latitude, 0, 0, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Dialog dlg = new LongitudeEditDialog(MotorSettingActivity.this, R.style.MyDialog, false);
                dlg.show();
            }

        });
        // 隐藏左右图标显示
        Combo_Latitude.getLeftImageView().setVisibility(View.INVISIBLE);
        Combo_Latitude.getRightImageView().setVisibility(View.INVISIBLE);
        Combo_Latitude.getInfoTextView().setText(LatitudeValue2Str(SETTINGS.get_latitude_value()));
    }

    // 数值以百分之一度为单位
    private String LongitudeValue2Str(int value) {
        // Formats hundredths of a degree with two decimals, padding the remainder: 10250 gives
        // 102.50 and 1205 gives 12.05. Zero, negatives and anything above 18000 give 0.00. The
        // result always holds exactly one dot, which LongitudeEditDialog relies on when splitting
        // it.
        String str = "0.00";
        if (value > 0 && value <= 18000)
            str = "" + value / 100 + "." + (value % 100 < 10 ? ("0" + value % 100) : value % 100);
        return str;
    }

    /**
     * Same formatting with a 9000 upper bound: 4575 gives 45.75, while 9001 or 0 gives 0.00.
     */
    private String LatitudeValue2Str(int value) {
        String str = "0.00";
        if (value > 0 && value <= 9000)
            str = "" + value / 100 + "." + (value % 100 < 10 ? ("0" + value % 100) : value % 100);
        return str;
    }

    /**
     * Registers with DtvApp, binds the views and chooses the starting indexes; the combos are
     * filled in onResume, which runs after this.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);// 创建父类，执行父类的方法
        DtvApp.getInstance().addActivity(this);// 把当前的activity加入到DtvApp
        setContentView(R.layout.motorsetting_activity);
        mContext = this;
        // The handler gets middleware messages only after enableMwMessageCallback in onResume and
        // stops in onPause.
        mwMsgHandler = new MWmessageHandler(looper);

        initData(); // 初始化数据
        initView(); // 初始化界面
    }

    /**
     * Stops automatic motor moves while this screen is shown (onPause turns them back on),
     * rebuilds the screen, then subscribes to signal status, handled as event type 2 in
     * MWmessageHandler. The tuner is then locked on the current transponder, or unlocked with the
     * bars zeroed when the satellite has none.
     */
    @Override
    protected void onResume() {
        super.onResume();// 父类onResume方法调用
        MW.diseqc_motor_enable_auto_moving(false);
        SETTINGS.send_led_msg("NENU");
        RefreshAllData();
        // 注册信号状态事件
        enableMwMessageCallback(mwMsgHandler);
        MW.register_event_type(2, true);
        if (satInfo != null) {
            // tp_count here is that of the satellite RefreshSatelliteInfo loaded for
            // currentSatIndex.
            if (satInfo.tp_count > 0)
                LockCurrentTP();// 锁定当前卫星的Tp
            else {
                MW.tuner_unlock_tp(0, 0, false);
                prg_signalQuality.setProgress(0);// 信号质量
                prg_signalStrength.setProgress(0);// 信号强度
                txv_signalStrength.setText("0%");
                txv_signalQuality.setText("0%");

            }
        } else {
            MW.tuner_unlock_tp(0, 0, false);
            prg_signalQuality.setProgress(0);
            prg_signalQuality.setProgress(0);
            prg_signalQuality.setProgress(0);
            prg_signalStrength.setProgress(0);
            txv_signalStrength.setText("0%");
            txv_signalQuality.setText("0%");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The current satellite and transponder are written when they differ from the stored
        // ones, or when none can be read.
        if (MW.db_dvb_s_get_current_tp_info(0, tpInfo) == 0) {
            if (tpInfo.sat_index != currentSatIndex || tpInfo.tp_index != currentTpIndex) {
                MW.db_dvb_s_set_current_sat_tp(0, currentSatIndex, currentTpIndex);
            }
        } else {
            MW.db_dvb_s_set_current_sat_tp(0, currentSatIndex, currentTpIndex);
        }

        // Turns automatic motor moves back on, stores flagged satellite edits, closes any motor
        // dialog, which also halts the motor, then stops signal callbacks and unlocks the tuner.
        MW.diseqc_motor_enable_auto_moving(true);
        if (fSaveSatTpFlag) {

            fSaveSatTpFlag = false;
            MW.db_dvb_s_save_sat_tp(0);
        }
        hideMotorMovingDialog();// 隐藏运动对话框
        enableMwMessageCallback(null);
        MW.tuner_unlock_tp(0, 0, false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 按键处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Moves focus by hand where default search would land on a hidden or wrong combo, wrapping
        // between the satellite combo and the bottom row; each handled move refreshes the OK hint
        // and consumes the key. The vertical order is satellite, transponder, motor type, then for
        // DiSEqC 1.2 step, continuous, limit, position, command, and for USALS location,
        // longitude, hemisphere, latitude, command. Moves not handled here go to the base class.
        boolean ret = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            // UP on the top combo wraps to the command combo when motor options are shown,
            // otherwise to motor type.
            if (Combo_Satellite.isFocused()) {
                if (Combo_PosCommand.getVisibility() == View.VISIBLE) {
                  Combo_PosCommand.requestFocus();
                }else
                Combo_MotorType.requestFocus();
                refreshTips();
                return ret ;
            }
            if (Combo_PosCommand.isFocused()) {
                if (Combo_GOTO.getVisibility() == View.VISIBLE) {
                    Combo_GOTO.requestFocus();
                    refreshTips();
                    return ret ;
                }else if(Combo_Latitude.getVisibility() == View.VISIBLE){
                    Combo_Latitude.requestFocus();
                    refreshTips();
                    return ret ;
                }
            }
            if(Combo_GOTO.isFocused()){
                Combo_Limit.requestFocus();
                refreshTips();
                return ret ;
            }
            if(Combo_MoveStep.isFocused()){
                Combo_MotorType.requestFocus();
                refreshTips();
                return ret ;
            }
            if (Combo_Latitude.isFocused()) {
                Combo_hemisphere.requestFocus();
                refreshTips();
                return ret ;

            }
            if (Combo_hemisphere.isFocused()) {
                Combo_Longitude.requestFocus();
                refreshTips();
                return ret ;

            }
            if(Combo_Longitude.isFocused()){
                Combo_location.requestFocus();
                refreshTips();
                return ret ;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:

            if (Combo_PosCommand.isFocused()) {
                Combo_Satellite.requestFocus();
                refreshTips();
                return ret ;
            }
            // With the motor disabled, motor type is the last row, so DOWN wraps to the satellite
            // combo.
            if ((Combo_PosCommand.getVisibility() != View.VISIBLE) && Combo_MotorType.isFocused()) {
                Combo_Satellite.requestFocus();
                refreshTips();
                return ret ;
            }
            // DOWN from motor type enters the first visible option: step for DiSEqC 1.2, location
            // for USALS.
            if (Combo_MotorType.isFocused()) {
                if(Combo_MoveStep.getVisibility()==View.VISIBLE){
                  Combo_MoveStep.requestFocus();  
                }
                else if (Combo_location.getVisibility() == View.VISIBLE)
                    Combo_location.requestFocus();
                refreshTips();
                return ret ;
            }
            if (Combo_Limit.isFocused() && Combo_GOTO.getVisibility() == View.VISIBLE) {
                Combo_GOTO.requestFocus();
                refreshTips();
                return ret ;
            }
            if (Combo_GOTO.isFocused()) {
                Combo_PosCommand.requestFocus();
                refreshTips();
                return ret ;
            }
            if(Combo_location.isFocused()){
                Combo_Longitude.requestFocus();
                refreshTips();
                return ret ;
            }
            if (Combo_Longitude.isFocused()) {
                Combo_hemisphere.requestFocus();
                refreshTips();
                return ret ;

            }
            if (Combo_hemisphere.isFocused()) {
                Combo_Latitude.requestFocus();
                refreshTips();
                return ret ;

            }
            if (Combo_Latitude.isFocused()) {
                Combo_PosCommand.requestFocus();
                refreshTips();
                return ret ;

            }
            break;
        // Key code 246 opens the scan dialog whatever combo has focus.
        case 246:// scan
            ScanAction();
            return ret ;
        default:
            break;
        }

        return super.onKeyDown(keyCode, event);

    }

    // 松开按键，跳转界面处理
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Menu closes the screen on key release; onPause then stores the current satellite and
        // transponder.
        boolean ret;
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            finish();
            ret = true;
            break;
        default:
            ret = super.onKeyUp(keyCode, event);
            break;
        }
        return ret;
    }

    private void getSelSatData() {// 获取卫星数据
        // The scan covers one satellite, the current one.
        SelSatList.clear();// 清除处理
        SelSatList.add(currentSatIndex);// 添加卫星索引
    }

    private void getSelTpData() {// 获取频率数据
        // Paired with getSelSatData: only currentTpIndex of that satellite goes into the scan
        // request.
        SelTpList.clear();
        SelTpList.add(currentTpIndex);// 添加频率索引
    }

    // 弹出搜索设置对话框
    private void ScanAction() {
        // Shows ScanActionDig over a dimmed screen; the dialog's own onCreate binds and fills the
        // option rows.
        Dialog scanActionDig = new ScanActionDig(this, R.style.MyDialog);
        scanActionDig.setContentView(R.layout.satellite_scan_dialog);
        scanActionDig.show();
        scanActionDig.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    // 根据焦点刷新OK键提示
    private void refreshTips() {
        // Picks the OK-key hint by focus: SelectSat text for the list-style combos, edit text for
        // longitude and latitude, start text for the action combos; the hint is left visible in
        // every case.
        if (Combo_Satellite.isFocused() || Combo_Transponder.isFocused() || Combo_MotorType.isFocused()
                || Combo_location.isFocused() || Combo_hemisphere.isFocused() || Combo_GOTO.isFocused()) {
            help_tips.setVisibility(View.VISIBLE);
            tip_ok.setText(getResources().getString(R.string.SelectSat));
        } else if (Combo_Longitude.isFocused() || Combo_Latitude.isFocused()) {
            help_tips.setVisibility(View.VISIBLE);
            tip_ok.setText(getResources().getString(R.string.edit));
        } else {
            help_tips.setVisibility(View.VISIBLE);
            tip_ok.setText(getResources().getString(R.string.start));
        }
    }

    /**
     * Scan options dialog with four rows: scan type, NIT search, channel type (All or FTAOnly) and
     * service type (All, TV, Radio). Choices live only in the option texts and are compared
     * against string resources; the centre key turns them back into codes, stores them in SETTINGS
     * and starts the search.
     */
    public class ScanActionDig extends Dialog {

        private LinearLayout channel_type_ll;
        private LinearLayout service_type_ll;
        private LinearLayout scan_type_ll;
        private LinearLayout nit_search_ll;

        private TextView channel_type_opt;
        private TextView servicetype_opt;
        private TextView scan_type_opt;
        private TextView nit_search_opt;
        private LayoutInflater mInflater = null;
        private Context mContext = null;
        View mLayoutView = null;

        public ScanActionDig(Context context, int theme) {
            super(context, theme);
            mContext = context;
        }

        // 刷新菜单背景颜色
        private void RefreshBg() {
            // Highlights the row whose option has focus and resets the others, then reapplies the
            // NIT row state from its focusability so that a disabled NIT row keeps its greyed
            // background.
            if (channel_type_opt.isFocused()) {
                channel_type_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_foc);
                service_type_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_nor);
                scan_type_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_nor);
                nit_search_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_nor);

            } else if (servicetype_opt.isFocused()) {
                channel_type_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_nor);
                service_type_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_foc);
                scan_type_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_nor);
                nit_search_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_nor);

            } else if (scan_type_opt.isFocused()) {
                channel_type_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_nor);
                service_type_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_nor);
                scan_type_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_foc);
                nit_search_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_nor);

            } else if (nit_search_opt.isFocused()) {
                channel_type_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_nor);
                service_type_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_nor);
                scan_type_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_nor);
                nit_search_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_foc);
            }

            RefreshNitSearchBg(nit_search_opt.isFocusable());// 刷新NIT搜索背景

        }


        // 刷新NIT搜索项的可用状态和背景
        private void RefreshNitSearchBg(boolean enabled) {
            // NIT search is turned off for blind scans; disabling also drops focusability, which
            // RefreshBg reads back, while the centre key and the up and down moves read isEnabled.
            if (enabled) {
                nit_search_opt.setEnabled(true);
                nit_search_opt.setFocusable(true);
                if (nit_search_opt.isFocused()) {
                    nit_search_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_foc);
                } else {
                    nit_search_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_nor);
                }

            } else {
                nit_search_opt.setEnabled(false);
                nit_search_opt.setFocusable(false);
                nit_search_ll.setBackgroundResource(R.drawable.epg_channel_list_item_selected);
            }

        }
        
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Fills each option from SETTINGS, wires left and right cycling, and starts with focus
            // on scan type.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.satellite_scan_dialog);
            mInflater = LayoutInflater.from(mContext);
            mLayoutView = mInflater.inflate(R.layout.satellite_scan_dialog, null);

            channel_type_ll = (LinearLayout) findViewById(R.id.channel_type_ll);
            service_type_ll = (LinearLayout) findViewById(R.id.service_type_ll);
            scan_type_ll = (LinearLayout) findViewById(R.id.scan_type_ll);
            nit_search_ll = (LinearLayout) findViewById(R.id.nit_search_ll);

            channel_type_opt = (TextView) findViewById(R.id.channel_type_opt);
            servicetype_opt = (TextView) findViewById(R.id.servicetype_opt);
            scan_type_opt = (TextView) findViewById(R.id.scan_type_opt);
            nit_search_opt = (TextView) findViewById(R.id.nit_search_opt);

            if (SETTINGS.get_search_nit()) {
                nit_search_opt.setText(getResources().getString(R.string.on));
            } else {
                nit_search_opt.setText(getResources().getString(R.string.off));
            }

            if (SETTINGS.get_search_service_type() == 0) {
                channel_type_opt.setText(getResources().getString(R.string.All));
            } else {
                channel_type_opt.setText(getResources().getString(R.string.FTAOnly));
            }

            // A tv type other than 0, 1 or 2 leaves the text the layout supplies.
            if (SETTINGS.get_search_tv_type() == 0) {
                servicetype_opt.setText(getResources().getString(R.string.All));
            } else if (SETTINGS.get_search_tv_type() == 1) {
                servicetype_opt.setText(getResources().getString(R.string.TV));
            } else if (SETTINGS.get_search_tv_type() == 2) {
                servicetype_opt.setText(getResources().getString(R.string.Radio));
            }
            // Left and right both toggle between on and off; the handled keys return true so focus
            // does not move sideways.
            nit_search_opt.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (nit_search_opt.getText().equals(getResources().getString(R.string.on))) {
                                nit_search_opt.setText(getResources().getString(R.string.off));
                            } else {
                                nit_search_opt.setText(getResources().getString(R.string.on));
                            }
                            return true;
                        default:
                            break;
                        }
                    }
                    return false;
                }

            });

            channel_type_opt.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {

                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (channel_type_opt.getText().equals(getResources().getString(R.string.All))) {
                                channel_type_opt.setText(getResources().getString(R.string.FTAOnly));
                            } else {
                                channel_type_opt.setText(getResources().getString(R.string.All));
                            }
                            return true;
                        default:
                            break;
                        }
                    }
                    return false;
                }
            });

            // Left cycles All, Radio, TV; right cycles All, TV, Radio.
            servicetype_opt.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {

                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            if (servicetype_opt.getText().equals(getResources().getString(R.string.All))) {
                                servicetype_opt.setText(getResources().getString(R.string.Radio));
                            } else if (servicetype_opt.getText().equals(getResources().getString(R.string.Radio))) {
                                servicetype_opt.setText(getResources().getString(R.string.TV));
                            } else if (servicetype_opt.getText().equals(getResources().getString(R.string.TV))) {
                                servicetype_opt.setText(getResources().getString(R.string.All));
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (servicetype_opt.getText().equals(getResources().getString(R.string.All))) {
                                servicetype_opt.setText(getResources().getString(R.string.TV));
                            } else if (servicetype_opt.getText().equals(getResources().getString(R.string.TV))) {
                                servicetype_opt.setText(getResources().getString(R.string.Radio));
                            } else if (servicetype_opt.getText().equals(getResources().getString(R.string.Radio))) {
                                servicetype_opt.setText(getResources().getString(R.string.All));
                            }
                            return true;
                        default:
                            break;
                        }
                    }
                    return false;
                }
            });

            // A satellite without transponders can only be blind scanned: the scan type is fixed,
            // gets no key listener, and NIT search is disabled.
            if (MW.db_dvb_s_get_tp_count(0, currentSatIndex) == 0) {
                scan_type_opt.setText(getResources().getString(R.string.blind_scan));
                RefreshNitSearchBg(false);
            } else {
                scan_type_opt.setText(getResources().getString(R.string.manual_scan));
                scan_type_opt.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyCode) {

                            // Left cycles manual, blind, auto; right cycles manual, auto, blind.
                            // NIT search is enabled for manual and auto and disabled for blind.
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                if (scan_type_opt.getText().equals(getResources().getString(R.string.manual_scan))) {
                                    scan_type_opt.setText(getResources().getString(R.string.blind_scan));
                                    RefreshNitSearchBg(false);
                                } else if (scan_type_opt.getText().equals(getResources().getString(R.string.blind_scan))) {
                                    scan_type_opt.setText(getResources().getString(R.string.auto_scan));
                                    RefreshNitSearchBg(true);

                                } else if (scan_type_opt.getText().equals(getResources().getString(R.string.auto_scan))) {
                                    scan_type_opt.setText(getResources().getString(R.string.manual_scan));
                                    RefreshNitSearchBg(true);
                                }
                                return true;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                if (scan_type_opt.getText().equals(getResources().getString(R.string.manual_scan))) {
                                    scan_type_opt.setText(getResources().getString(R.string.auto_scan));
                                    RefreshNitSearchBg(true);

                                } else if (scan_type_opt.getText().equals(getResources().getString(R.string.auto_scan))) {
                                    scan_type_opt.setText(getResources().getString(R.string.blind_scan));
                                    RefreshNitSearchBg(false);
                                } else if (scan_type_opt.getText().equals(getResources().getString(R.string.blind_scan))) {
                                    scan_type_opt.setText(getResources().getString(R.string.manual_scan));
                                    RefreshNitSearchBg(true);
                                }
                                return true;

                            default:
                                break;
                            }
                        }
                        return false;
                    }
                });
            }

            // Focus is set first so that RefreshBg highlights the scan type row.
            scan_type_opt.requestFocus();
            RefreshBg();

        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            boolean ret = true;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // On the centre key the option texts are turned back into codes, for example
                    // TV gives tv_type 1 and blind gives scan_type 0; NIT counts as on only while
                    // its row is enabled, and scan_type stays 0 when no text matches.
                    int scan_type = 0;
                    int tv_type;
                    int service_type;
                    boolean net_search;
                    if (nit_search_opt.isEnabled() && nit_search_opt.getText().toString().equals(getResources().getString(R.string.on))) {
                        net_search = true;

                    } else {
                        net_search = false;
                    }
                    if (channel_type_opt.getText().toString().equals(getResources().getString(R.string.All))) {
                        service_type = 0;

                    } else {

                        service_type = 1;
                    }

                    if (servicetype_opt.getText().toString().equals(getResources().getString(R.string.All))) {
                        tv_type = 0;

                    } else if (servicetype_opt.getText().toString().equals(getResources().getString(R.string.TV))) {
                        tv_type = 1;

                    } else if (servicetype_opt.getText().toString().equals(getResources().getString(R.string.Radio))) {
                        tv_type = 2;
                    } else {
                        tv_type = 0;
                    }

                    // 搜索类型 0:盲扫 1:自动 2:手动
                    if (scan_type_opt.getText().toString().equals(getResources().getString(R.string.auto_scan))) {
                        scan_type = 1;

                    } else if (scan_type_opt.getText().toString().equals(getResources().getString(R.string.blind_scan))) {
                        scan_type = 0;

                    } else if (scan_type_opt.getText().toString().equals(getResources().getString(R.string.manual_scan))) {
                        scan_type = 2;
                    }

                    SETTINGS.set_search_service_type(service_type);
                    SETTINGS.set_search_tv_type(tv_type);
                    SETTINGS.set_search_nit(net_search);

                    // A search needs transponders unless it is blind; otherwise the user is sent
                    // to this satellite's transponder list, starting at transponder 0.
                    if ((MW.db_dvb_s_get_tp_count(0, currentSatIndex) > 0)
                            || (scan_type == 0)) {
                        Intent in = new Intent();
                        // With CLEAR_TOP, an existing ChannelSearchActivity in the task is brought
                        // forward and the activities above it are closed; the extras carry system
                        // type 0, the scan code and the one-entry satellite and transponder lists.
                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        in.setClass(MotorSettingActivity.this, ChannelSearchActivity.class);
                        in.putExtra("system_type", 0);
                        in.putExtra("search_type", scan_type);// 频道搜索类型
                        getSelSatData();
                        in.putIntegerArrayListExtra("search_sat_index", SelSatList); // 卫星数据
                        getSelTpData();
                        in.putIntegerArrayListExtra("search_tp_index", SelTpList); // 频率数据
                        startActivity(in);
                    } else {
                        SETTINGS.makeText(MotorSettingActivity.this, R.string.add_tp, Toast.LENGTH_SHORT);
                        Intent in_tp = new Intent();
                        in_tp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        in_tp.putExtra("selected_sat_index", currentSatIndex);// 当前卫星索引
                        in_tp.putExtra("selected_tp_index", 0);// 当前频率索引
                        in_tp.setClass(MotorSettingActivity.this, TpListActivity.class);
                        startActivity(in_tp);
                        dismiss();
                    }

                    dismiss();

                    break;
                case KeyEvent.KEYCODE_DPAD_UP:

                    // UP runs scan type, service type, channel type, NIT (skipped when disabled)
                    // and back to scan type.
                    if (nit_search_opt.isFocused()) {

                        scan_type_opt.requestFocus();
                        RefreshBg();
                        return ret ;
                    }
                    if (channel_type_opt.isFocused()) {
                        if (nit_search_opt.isEnabled()) {
                            nit_search_opt.requestFocus();
                        } else {
                            scan_type_opt.requestFocus();
                        }
                        RefreshBg();
                        return ret ;
                    }
                    if (servicetype_opt.isFocused()) {
                        channel_type_opt.requestFocus();
                        RefreshBg();
                        return ret ;
                    }
                    if (scan_type_opt.isFocused()) {
                        servicetype_opt.requestFocus();
                        RefreshBg();
                        return ret ;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // DOWN runs scan type, NIT (skipped when disabled), channel type, service type
                    // and back to scan type.
                    if (scan_type_opt.isFocused()) {
                        if (nit_search_opt.isEnabled()) {
                            nit_search_opt.requestFocus();
                        } else {
                            channel_type_opt.requestFocus();
                        }
                        RefreshBg();
                        return ret ;
                    }
                    if (nit_search_opt.isFocused()) {
                        channel_type_opt.requestFocus();
                        RefreshBg();
                        return ret ;
                    }
                    if (channel_type_opt.isFocused()) {

                        servicetype_opt.requestFocus();
                        RefreshBg();
                        return ret ;
                    }
                    if (servicetype_opt.isFocused()) {

                        scan_type_opt.requestFocus();
                        RefreshBg();
                        return ret ;
                    }
                    break;

                default:
                    break;
                }
            } else {
                // For events other than key-down, centre and delete are consumed here instead of
                // going to the base class.
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_DEL:
                      return ret ;
                default:
                    break;
                }

            }
            ret = super.onKeyDown(keyCode, event);
            return ret ;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            return super.onKeyUp(keyCode, event);
        }

    }

    /**
     * Runs on the looper passed in onCreate and handles only signal status, event type 2; other
     * event types are ignored.
     */
    class MWmessageHandler extends Handler {// 消息事件的处理类
        public MWmessageHandler(Looper mainLooper) {
            super(mainLooper);// 父类调用
        }

        @Override
        public void handleMessage(Message msg) {// 事件切换

            // what packs the event type in its upper 16 bits and the sub type in the lower 16, so
            // 0x00020001 gives type 2, sub type 1.
            int event_type = (msg.what >> 16) & 0xFFFF;// 事件类型
            @SuppressWarnings("unused")
            int event_sub_type = msg.what & 0xFFFF;// 事件子类型
            switch (event_type) {
            case 2:// 信号状态
                mw_data.tuner_signal_status params = (mw_data.tuner_signal_status) msg.obj;// 获取tuner信号状态
                if (params != null) {
                    // A lock switches the bars to the locked style and turns the green LED on. For
                    // DiSEqC 1.2 it also ends a move by closing the moving dialog, which halts the
                    // motor, except during a reference goto, where the break leaves the switch and
                    // skips this event's bar and label updates.
                    if (params.locked) {
                        prg_signalStrength.setProgressDrawable(getResources().getDrawable(R.drawable.signal_progbar_locked));
                        prg_signalQuality.setProgressDrawable(getResources().getDrawable(R.drawable.signal_progbar_locked));
                        SETTINGS.set_green_led(true);
                        if (satInfo.motor_type == 1) {
                          if (gotoCommand == 0) {
                              break;
                          }
                          else 
                              hideMotorMovingDialog();
                        }
                    }

                    else {
                        prg_signalStrength.setProgressDrawable(getResources().getDrawable(R.drawable.signal_progbar_unlock));
                        prg_signalQuality.setProgressDrawable(getResources().getDrawable(R.drawable.signal_progbar_unlock));
                        SETTINGS.set_green_led(false);
                    }
                    // strength and quality go straight into the 0..100 bars set up by
                    // initTPInfoView.
                    prg_signalStrength.setProgress(params.strength);// 强度参数
                    prg_signalQuality.setProgress(params.quality);// 质量参数
                    // error puts an I2C error text on both labels while the bars still take the
                    // reported values.
                    if (params.error) {
                        txv_signalStrength.setText("I2C");
                        txv_signalQuality.setText("Error");
                    } else {

                        txv_signalStrength.setText(params.strength + "%");// 强度
                        txv_signalQuality.setText(params.quality + "%");// 质量
                    }

                }
            default:
                break;
            }

        }

    }

    /**
     * Message dialog for motor actions: event 0 shows the moving text, which the countdown can
     * extend with the remaining seconds, and event 1 shows the done text.
     */
    public class MotorMoveDialog extends Dialog {
        private LayoutInflater mInflater = null;
        private Context mContext = null;
        View mLayoutView = null;
        TextView mTitle = null;
        TextView mContent = null;
        int mEvent = 0;

        public MotorMoveDialog(Context context, int theme, int event) {
            super(context, theme);
            mContext = context;
            mEvent = event;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.motor_info_dialog);
            mInflater = LayoutInflater.from(mContext);
            mLayoutView = mInflater.inflate(R.layout.sate_delete_dialog, null);

            mTitle = (TextView) findViewById(R.id.deldia_title);// 对话框标题
            mTitle.setText(getResources().getString(R.string.message));

            mContent = (TextView) findViewById(R.id.delete_content);// 对话框内容
            if (mEvent == 0)
                mContent.setText(getResources().getString(R.string.moving) + getResources().getString(R.string.ellipsis));
            else if (mEvent == 1)
                mContent.setText(getResources().getString(R.string.done));
        }

        /**
         * Releasing back or centre closes the dialog through hideMotorMovingDialog, which cancels
         * the timer and halts the motor; every key release returns true, so none reaches the
         * activity.
         */
        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {

            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                hideMotorMovingDialog();
                break;
            default:
                break;
            }
            return true;
        }

        /**
         * Replaces the content with the moving text and the remaining seconds; the ticks of
         * showMotorMovingDialog call it.
         */
        public void setLeftTimeText(long lefttime) {
            mContent.setText(getResources().getString(R.string.moving) + getResources().getString(R.string.ellipsis) + "    " + lefttime + " "
                    + getResources().getString(R.string.second));
        }
    }

    /**
     * Shows a moving dialog that closes itself after showtime_s times 100 ms, so the argument
     * counts tenths of a second: 450 gives 45 s, 900 gives 90 s and 5 gives half a second. Ticks
     * come every 100 ms. If a dialog is already open, no new dialog or timer is made and only
     * limitTime changes.
     */
    private void showMotorMovingDialog(long showtime_s) {
        limitTime = showtime_s;

        if (movingDialog == null) {
            movingDialog = new MotorMoveDialog(MotorSettingActivity.this, R.style.MyDialog, 0);
            mCountDowntimer = new CountDownTimer(showtime_s * 100, 100) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 44 950 ms left shows as 44 seconds.
                    long lefttime = millisUntilFinished / 1000;
                    Log.d("MotorSettingActivity", "seconds remaining :" + lefttime);
                    if (limitTime > 100) {
                        ((MotorMoveDialog) movingDialog).setLeftTimeText(lefttime);
                    }
                }

                @Override
                public void onFinish() {
                    // Closing on timeout also halts a DiSEqC 1.2 motor; the reference-goto mark is
                    // cleared either way.
                    if (movingDialog != null) {
                        movingDialog.dismiss();
                        movingDialog = null;
                        if (satInfo.motor_type == 1)
                            MW.diseqc12_halt();
                    }
                    gotoCommand = -1;

                }

            };
            mCountDowntimer.start();
            movingDialog.show();
            movingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            System.out.println("moving dialog is not null");
        }
    }

    /**
     * Shows the done dialog for showtime_s times 100 ms with no countdown text. When another motor
     * dialog is already open, that dialog is shown again instead and keeps its own timer.
     */
    private void showSavePositionDialog(long showtime_s) {
        if (movingDialog == null) {
            movingDialog = new MotorMoveDialog(MotorSettingActivity.this, R.style.MyDialog, 1);
            mCountDowntimer = new CountDownTimer(showtime_s * 100, 100) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (movingDialog != null) {
                        movingDialog.dismiss();
                        movingDialog = null;
                    }
                }
            };
            mCountDowntimer.start();
        }
        movingDialog.show();
        movingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Cancels the latest timer so its onFinish does not run, and sends halt only when a dialog was
     * open. The reference-goto mark is cleared in every case, so later lock events close moving
     * dialogs again.
     */
    private void hideMotorMovingDialog() {
        if (mCountDowntimer != null)
            mCountDowntimer.cancel();
        if (movingDialog != null) {
            MW.diseqc12_halt();
            movingDialog.dismiss();
            movingDialog = null;
        }
        gotoCommand = -1;
    }

    /**
     * Edits longitude or latitude as two fields, whole degrees and hundredths, filled from
     * SETTINGS; OK checks and stores the value and updates the matching combo, cancel only closes.
     */
    private class LongitudeEditDialog extends Dialog {
        private boolean mIsLongitude = true;
        private LinearLayout mTitleLinearLayout = null;
        private LinearLayout mContextLinearLayout = null;
        private RelativeLayout mBtnRelativeLayout = null;
        private Button mBtnStart = null;
        private Button mBtnCancel = null;
        private EditText mEditText0 = null;
        private EditText mEditText1 = null;
        private TextView mTitleTextView = null;
        private TextView mInfoTextView = null;

        public LongitudeEditDialog(Context context, int theme, boolean isLongitude) {
            super(context, theme);
            // The outer mContext is replaced so that setValue's toasts use this context.
            MotorSettingActivity.this.mContext = context;
            mIsLongitude = isLongitude;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.longitude_edit_dialog);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 软键盘隐藏

            mTitleLinearLayout = (LinearLayout) findViewById(R.id.dialog_title_layout);
            mTitleTextView = (TextView) findViewById(R.id.dialog_text_title);
            mTitleTextView.setText((mIsLongitude) ? R.string.longitude : R.string.latitude);
            mInfoTextView = (TextView) findViewById(R.id.dialog_text_info);
            mInfoTextView.setText((mIsLongitude) ? R.string.longitude : R.string.latitude);
            mContextLinearLayout = (LinearLayout) findViewById(R.id.dialog_context_layout);
            mBtnRelativeLayout = (RelativeLayout) findViewById(R.id.dialog_button_layout);
            mBtnStart = (Button) findViewById(R.id.dialog_button_ok);
            mBtnCancel = (Button) findViewById(R.id.dialog_button_cancel);

            mEditText0 = (EditText) findViewById(R.id.longitude_edittext0);
            mEditText0.setBackgroundResource(android.R.drawable.editbox_background_normal);
            mEditText0.setGravity(Gravity.LEFT);
            mEditText0.requestFocus();
            mEditText1 = (EditText) findViewById(R.id.longitude_edittext1);
            mEditText1.setBackgroundResource(android.R.drawable.editbox_background_normal);
            mEditText1.setGravity(Gravity.LEFT);
            // The formatter output always holds one dot, so both parts exist: 102.50 fills 102 and
            // 50, each field fully selected so typing replaces it.
            String[] ss = null;
            if (mIsLongitude)
                ss = LongitudeValue2Str(SETTINGS.get_longitude_value()).split("\\.");
            else
                ss = LatitudeValue2Str(SETTINGS.get_latitude_value()).split("\\.");
            mEditText0.setText(ss[0]);
            mEditText0.setSelection(0, ss[0].length());

            mEditText1.setText(ss[1]);
            mEditText1.setSelection(0, ss[1].length());

            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mContextLinearLayout.getLayoutParams(); // 取内容布局当前的布局参数
            // The division is done first: a 1080-pixel window gives 1080 / 720 = 1 and a height of
            // 120, a 1440-pixel window gives 240, and any height below 720 gives 0.
            linearParams.height = SETTINGS.getWindowHeight() / 720 * 120;
            mContextLinearLayout.setLayoutParams(linearParams); // 应用设置好的布局参数

            mBtnCancel.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LongitudeEditDialog.this.dismiss();
                }
            });

            mBtnStart.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (setValue())
                        LongitudeEditDialog.this.dismiss();
                }
            });
        }

        /**
         * Returns true only when a value was stored. Both fields must be non-empty and the second
         * below 100; the value is degrees times 100 plus the second field, so 102 and 5 give
         * 10205, shown as 102.05. Longitudes above 18000 and latitudes above 9000 are refused with
         * the same toast.
         */
        private boolean setValue() {
            boolean ret = false;
            if (mEditText0.getText().toString().length() <= 0 || mEditText1.getText().toString().length() <= 0) {
                SETTINGS.makeText(MotorSettingActivity.this.mContext, R.string.seekTimeTitletips_invalid, Toast.LENGTH_SHORT);
            } else {
                int second = Integer.valueOf(mEditText1.getText().toString());
                if (second >= 100) {
                    SETTINGS.makeText(MotorSettingActivity.this.mContext, R.string.seekTimeTitletips_invalid, Toast.LENGTH_SHORT);
                } else {
                    int value = Integer.valueOf(mEditText0.getText().toString()) * 100 + second;
                    if ((mIsLongitude && value > 18000) || (!mIsLongitude && value > 9000)) {
                        SETTINGS.makeText(MotorSettingActivity.this.mContext, R.string.seekTimeTitletips_invalid, Toast.LENGTH_SHORT);
                    } else {
                        if (mIsLongitude) {
                            SETTINGS.set_longitude_value(value, true);
                            Combo_Longitude.getInfoTextView().setText(LongitudeValue2Str(value));
                        } else {
                            SETTINGS.set_latitude_value(value, true);
                            Combo_Latitude.getInfoTextView().setText(LatitudeValue2Str(value));
                        }
                        ret = true;
                    }
                }
            }
            return ret;
        }

    }
}
