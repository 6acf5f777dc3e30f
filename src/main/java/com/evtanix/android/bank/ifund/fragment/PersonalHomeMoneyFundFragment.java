/*
 * Shows the detail page of a money-market fund inside PersonalFundActivity, reading the fund code,
 * name and PersonalBasicData held on that activity and writing fresh data back to it. Creating the
 * view renders any cached basic data and then requests it again. requestSuccess stores the result
 * on the activity, posts the rendering to the main thread and, when ifzj is "1", fetches the
 * holding-diagnosis lists. Rendering re-checks the trend tab and the period radio buttons; the
 * period listener builds a chart URL and draws the answer in a ChartView, while the other two
 * trend tabs load web pages. Request callbacks may arrive off the main thread, so view updates are
 * posted through a main-looper Handler and guarded by isAdded().
 */
package com.evtanix.android.bank.ifund.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.handmark.pulltorefresh.lib2.PullToRefreshCustomScrollView;
import com.evtanix.android.bank.R;
import com.evtanix.android.bank.a.b.d;
import com.evtanix.android.bank.ifund.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.ifund.activity.PersonalFundActivity;
import com.evtanix.android.bank.manager.PersonalBasicData;
import com.evtanix.android.bank.manager.PersonalFundRequest;
import com.evtanix.android.bank.util.n;
import com.evtanix.android.bank.util.u;
import com.evtanix.android.bank.widget.ChartView;
import com.evtanix.android.bank.widget.FundDignoseContainer;
import com.evtanix.android.bank.widget.MoneyFundDignoseView;
import com.evtanix.android.fundtrade.b.e;
import com.evtanix.android.fundtrade.b.f;
import com.evtanix.android.fundtrade.obj.MoneyFundDiagnoseInfo;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.view.CustomScrollView;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for radio groups, pull-to-refresh, network changes, basic-data requests
 * and scroll events; the view listeners are attached in initMoneyFundUI, the network listener in
 * onCreate, and the request listener is passed with each basic-data request.
 */
public class PersonalHomeMoneyFundFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,
        PullToRefreshBase.d<ScrollView>, ConnectionChangeReceiver.NetWorkConnectListener,
        PersonalFundRequest.PersonalFundRequestListener, CustomScrollView.a_2 {
    /**
     * Path templates: u.r processes the path first, then String.format puts the fund code in place
     * of %s, as done in dealWithTrendChecked.
     */
    private static final String PERSONAL_FUND_CPXQ_URL = "/mobile/%s/cpxq.html";
    private static final String PERSONAL_FUND_NEARNET_URL = "/mobile/%s/nearnet_hbx.html";
    /**
     * Period keys shared by the stage-return map, the chart request and the diagnosis JSON; the
     * year period is written as the literal "year" in the chart and stage-return code, while HYEAR
     * is used only as a diagnosis JSON key.
     */
    private static final String MONTH = "month";
    private static final String TMONTH = "tmonth";
    private static final String HYEAR = "hyear";
    private PullToRefreshCustomScrollView mMoneyScrollView;
    private TextView mWfsyDateText;
    private TextView mWfsyText;
    private TextView mQrnhText;
    private TextView mMoneyTypeText;
    private TextView mRiskText;
    private TextView mLcqxText;
    private TextView mSyfpText;
    private Button mSycsBtn;
    private LinearLayout mMoneyDtBtn;
    private Button mMoneyBuyBtn;
    private RadioGroup mTrendRadioGroup;
    private RadioButton mMoneyNetTrendBtn;
    private RadioButton mMoneyNewNetBtn;
    private RadioButton mMoneyProductBtn;
    private View mSyzsView;
    private LinearLayout mRequestChartView;
    private TextView mRequestChartFailView;
    private TextView mJdsySyMonthText;// 基金收益
    private TextView mJdsyAverMonthText;
    private TextView mJdsySyTmonthText;
    private TextView mJdsyAverTmonthText;
    private TextView mJdsySyYearText;
    private TextView mJdsyAverYearText;
    private LinearLayout mDiagnoseGroup; // 持仓诊断
    private FundDignoseContainer mFundDiagnoseContainer; // 持仓诊断切换
    private MoneyFundDignoseView mMoneyFundDignoseView;
    private LinearLayout mDiagnoseViewContainer;
    private LinearLayout mFundReportContainer;
    private RelativeLayout mFundReportLayout;
    private TextView mFundReportTitle;
    private TextView mFundReportTime;
    private RadioGroup mDateRadioGroup;
    private RadioButton mMonthBtn;
    private RadioButton mTmonthBtn;
    private RadioButton mYearBtn;
    private LinearLayout mNetChartLayout;
    private LinearLayout mMoneyDataContainer;

    private PersonalFundActivity mActivity;
    /**
     * Last chart period chosen, one of "month", "tmonth" or "year"; it outlives each re-render, so
     * dealWithMoneyFund can re-check the same button after a refresh.
     */
    private String mNetMonthDateSelected = MONTH;
    /**
     * Main-looper handler that moves view updates from request callbacks onto the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True until the first bottom-scroll event since the last onPause, so event 1448 is posted at
     * most once per visible period.
     */
    private boolean mIsFirstScrollBottom = true;

    /**
     * Shared by every page load in showWebContent: reset before each load, set by onReceivedError
     * and read in onPageFinished.
     */
    private boolean isLoadUrlError = false; // 判断webview url是否404错误或链接错误

    /**
     * Holds three lists after a successful diagnosis parse, in the order of the JSON keys month,
     * tmonth and hyear; the diagnosis tabs read them by index 0, 1 and 2.
     */
    private List<ArrayList<MoneyFundDiagnoseInfo>> mMoneyFundInfos = new ArrayList<ArrayList<MoneyFundDiagnoseInfo>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be PersonalFundActivity; the fund code, name and cached
        // basic data are all read from it.
        mActivity = (PersonalFundActivity) getActivity();
        // Registers with the shared ConnectionChangeReceiver so a regained connection triggers a
        // fresh basic-data request through onNetworkConnected.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.personal_money_home_layout, container,
                false);
        initMoneyFundUI(rootView);
        // 持仓诊断
        initDignoseView(inflater);
        // Views are bound before this call because dealWithMoneyFund writes to them; when the
        // activity already holds basic data it is shown at once, before the network answers.
        dealWithArgument(mActivity.mPersonalBasicData);
        // Starts the basic-data request whose answer arrives in requestSuccess or requestFail.
        pullDownToRefresh();// 下拉刷新
        return rootView;
    }

    private void initMoneyFundUI(View rootView) {
        mWfsyDateText = (TextView) rootView.findViewById(R.id.personal_money_wfsy_date_text);
        mWfsyText = (TextView) rootView.findViewById(R.id.personal_money_wfsy_text);
        mQrnhText = (TextView) rootView.findViewById(R.id.personal_money_qrnh_text);
        mMoneyTypeText = (TextView) rootView.findViewById(R.id.personal_money_type_text);
        mRiskText = (TextView) rootView.findViewById(R.id.personal_money_risk_text);
        mLcqxText = (TextView) rootView.findViewById(R.id.personal_money_lcqx_text);
        mSyfpText = (TextView) rootView.findViewById(R.id.personal_money_syfp_text);
        mSycsBtn = (Button) rootView.findViewById(R.id.personal_money_sycs);
        mMoneyDtBtn = (LinearLayout) rootView.findViewById(R.id.personal_comfirm_dt_btn);
        mMoneyBuyBtn = (Button) rootView.findViewById(R.id.personal_comfirm_buy_btn);
        mTrendRadioGroup = (RadioGroup) rootView.findViewById(R.id.personal_money_trend_radiogrouop);
        mMoneyNetTrendBtn = (RadioButton) rootView.findViewById(R.id.money_syzs_btn);
        mMoneyNewNetBtn = (RadioButton) rootView.findViewById(R.id.money_jrsy_btn);
        mMoneyProductBtn = (RadioButton) rootView.findViewById(R.id.money_cpxq_btn);
        mDateRadioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group2);
        mMonthBtn = (RadioButton) rootView.findViewById(R.id.month_btn);
        mTmonthBtn = (RadioButton) rootView.findViewById(R.id.tmonth_btn);
        mYearBtn = (RadioButton) rootView.findViewById(R.id.year_btn);
        mMoneyScrollView = (PullToRefreshCustomScrollView) rootView.findViewById(R.id.personal_money_View_scroll);
        mMoneyDataContainer = (LinearLayout) rootView.findViewById(R.id.personal_money_data_layout);
        mSyzsView = rootView.findViewById(R.id.personal_money_syzs);

        mNetChartLayout = (LinearLayout) rootView.findViewById(R.id.line_chart_layout);
        mJdsySyMonthText = (TextView) rootView.findViewById(R.id.personal_money_jdsy_sy_month);
        mJdsyAverMonthText = (TextView) rootView.findViewById(R.id.personal_money_jdsy_aver_month);
        mJdsySyTmonthText = (TextView) rootView.findViewById(R.id.personal_money_jdsy_sy_tmonth);
        mJdsyAverTmonthText = (TextView) rootView.findViewById(R.id.personal_money_jdsy_aver_tmonth);
        mJdsySyYearText = (TextView) rootView.findViewById(R.id.personal_money_jdsy_sy_year);
        mJdsyAverYearText = (TextView) rootView.findViewById(R.id.personal_money_jdsy_aver_year);
        // 持仓诊断
        mDiagnoseGroup = (LinearLayout) rootView.findViewById(R.id.diagnose);
        mFundDiagnoseContainer = (FundDignoseContainer) rootView.findViewById(R.id.ft_diagnose_container);
        mDiagnoseViewContainer = (LinearLayout) rootView.findViewById(R.id.diagonse_view_container);
        // 基金报告
        mFundReportContainer = (LinearLayout) rootView.findViewById(R.id.personal_normal_fund_report_container);
        mFundReportLayout = (RelativeLayout) rootView.findViewById(R.id.personal_normal_fund_report_layout);
        mFundReportTitle = (TextView) rootView.findViewById(R.id.personal_normal_fund_report_title);
        mFundReportTime = (TextView) rootView.findViewById(R.id.personal_normal_fund_report_time);
        // 加载图表和错误提示
        mRequestChartView = (LinearLayout) rootView.findViewById(R.id.personal_request_chart_process);
        mRequestChartFailView = (TextView) rootView.findViewById(R.id.personal_request_chart_fail);

        // Clicks from these four views are dispatched by id in onClick.
        mSycsBtn.setOnClickListener(this);
        mMoneyDtBtn.setOnClickListener(this);
        mMoneyBuyBtn.setOnClickListener(this);
        mFundReportLayout.setOnClickListener(this);

        mTrendRadioGroup.setOnCheckedChangeListener(this);
        mDateRadioGroup.setOnCheckedChangeListener(this);

        ((CustomScrollView) mMoneyScrollView.getRefreshableView()).setOnScrollListener(this);
        // Only pulling from the top is enabled, so only pull-down refresh is offered on this page.
        mMoneyScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mMoneyScrollView.setOnRefreshListener(this);
        mMoneyScrollView.setScrollingWhileRefreshingEnabled(true);
        mMoneyScrollView.setShowViewWhileRefreshing(true);
        mMoneyScrollView.setCustomPaddingTop(true);
        // 隐藏底部购买栏
        rootView.findViewById(R.id.personal_money_buy_bottom).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Each branch posts an analytics event code before acting; the report click posts its code
        // without the fund code.
        int id = v.getId();
        if (id == R.id.personal_comfirm_buy_btn) {
            postEvent("1402", mActivity.mFundCode);
            gotoBuyActivity(mActivity.mFundCode);
        } else if (id == R.id.personal_comfirm_dt_btn) {
            postEvent("1423", mActivity.mFundCode);
            gotoDtActivity(mActivity.mFundCode);
        } else if (id == R.id.personal_money_sycs) {
            postEvent("1434", mActivity.mFundCode);
            dealWithSycs(mActivity.mPersonalBasicData);
        } else if (id == R.id.personal_normal_fund_report_layout) {
            postEvent("1458");
            gotoFundReport(mActivity.mPersonalBasicData);
        }
    }

    /**
     * 进入基金报告界面
     * 
     * @param personalBasicData
     */
    private void gotoFundReport(PersonalBasicData personalBasicData) {
        // Passes the basic data and fund identity to FundReportFragment through its arguments.
        Bundle bundle = new Bundle();
        bundle.putParcelable("personal_basic", personalBasicData);
        bundle.putString("fundCode", mActivity.mFundCode);
        bundle.putString("fundName", mActivity.mFundName);

        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment baseFragment = new FundReportFragment();
        baseFragment.setArguments(bundle);
        // Replaces whatever is in the activity's content container and adds the transaction to the
        // back stack, so Back returns to this page.
        trans.replace(R.id.content, baseFragment);
        trans.addToBackStack("personal_fundreport");
        trans.commit();
    }

    /**
     * 进入买入界面，对是否可以买入和是否暂停买入进行判断
     * 
     * @param fundCode
     */
    private void gotoBuyActivity(String fundCode) {
        // Buying goes ahead only when buy is "1"; if ztsg is also "1", purchases are suspended and
        // only a three-second toast is shown.
        if (mActivity.mPersonalBasicData != null && mActivity.mPersonalBasicData.getBuy().equals("1")) {
            if ("1".equals(mActivity.mPersonalBasicData.getZtsg())) {
                com.evtanix.android.bank.widget.b_2.a(getActivity(), "该基金暂停购买", 3000, 1, Gravity.CENTER, 0).e();
            } else {
                // The event code depends on f.r: 1432 when it returns true, 1424 otherwise; f.a is
                // then called with the fund code in both cases.
                if (f.r(getActivity())) {
                    postEvent("1432", mActivity.mFundCode);
                } else {
                    postEvent("1424", mActivity.mFundCode);
                }
                f.a(getActivity(), fundCode);
            }
        } else {
            com.evtanix.android.bank.widget.b_2.a(getActivity(),
                    getActivity().getResources().getString(R.string.fund_personal_no_buy), 3000, 1, Gravity.CENTER, 0).e();
        }
    }

    /**
     * 进入定投界面，对是否可以定投进行判断
     * 
     * @param fundCode
     */
    private void gotoDtActivity(String fundCode) {
        // When dt is not "1" or no basic data is loaded the click does nothing; dealWithMoneyFund
        // also hides this button when dt is not "1".
        if (mActivity.mPersonalBasicData != null && "1".equals(mActivity.mPersonalBasicData.getDt())) {
            if (f.r(getActivity())) {
                postEvent("1425", mActivity.mFundCode);
            } else {
                postEvent("1426", mActivity.mFundCode);
            }
            f.b(getActivity(), fundCode);
        }
    }

    /**
     * 显示收益测算弹窗
     * 
     * @param personalBasicData
     */
    private void dealWithSycs(final PersonalBasicData personalBasicData) {
        // Without basic data no dialog opens, since the calculation needs its rate.
        if (personalBasicData != null) {
            final Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
            dialog.setContentView(getSyjsDialogView(dialog, personalBasicData));
            // Touches outside do not close the dialog, but Back and the close icon do.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            Window dialogWindow = dialog.getWindow();
            // Anchored to the bottom edge at full width, with its own window animation.
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            // When com.evtanix.android.a.a.a_2.a() is true the window's y offset is set from
            // f.a(getActivity(), 50f); otherwise the dialog sits on the bottom edge.
            if (com.evtanix.android.a.a.a_2.a()) {
                p.y = com.evtanix.android.bank.util.f.a(getActivity(), 50f);
            }
            dialog.show();
        }
    }

    /**
     * 获取收益测算View
     * 
     * @param dialog
     * @param personalBasicData
     * @return
     */
    private View getSyjsDialogView(final Dialog dialog, final PersonalBasicData personalBasicData) {
        // Inflated without a parent because it becomes the dialog's content view.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.personal_money_syjs_layout, null);
        ImageView closeView = (ImageView) dialogView.findViewById(R.id.personal_syjs_close);
        final EditText amountEdit = (EditText) dialogView.findViewById(R.id.personal_syjs_ammount_edit);
        final EditText durationEdit = (EditText) dialogView.findViewById(R.id.personal_syjs_investment_duration_edit);
        final TextView yqsyText = (TextView) dialogView.findViewById(R.id.personal_syjs_yqsy_text);
        final TextView yhhqText = (TextView) dialogView.findViewById(R.id.personal_syjs_yhhq_text);
        final Button jsBtn = (Button) dialogView.findViewById(R.id.personal_syjs_js_btn);
        // The calculate button turns to the red selector and becomes clickable only when both
        // fields contain text, and goes gray and unclickable otherwise; only text length is
        // checked, not whether it parses.
        amountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (checkInputData(amountEdit)) {
                    if (checkInputData(durationEdit)) {
                        jsBtn.setBackgroundResource(R.drawable.ft_red_btn_selector);
                        jsBtn.setClickable(true);
                    } else {
                        jsBtn.setBackgroundResource(R.drawable.ft_gray_btn_normal);
                        jsBtn.setClickable(false);
                    }
                    // This watcher is added to durationEdit from inside the amount watcher, each
                    // time the amount changes while non-empty, so duration edits affect the button
                    // only after amount text has been typed.
                    durationEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                        }

                        @Override
                        public void afterTextChanged(Editable arg0) {
                            // Mirror of the amount check: both fields must be non-empty for the
                            // button to be enabled.
                            if (checkInputData(durationEdit)) {
                                if (checkInputData(amountEdit)) {
                                    jsBtn.setBackgroundResource(R.drawable.ft_red_btn_selector);
                                    jsBtn.setClickable(true);
                                } else {
                                    jsBtn.setBackgroundResource(R.drawable.ft_gray_btn_normal);
                                    jsBtn.setClickable(false);
                                }
                            } else {
                                jsBtn.setBackgroundResource(R.drawable.ft_gray_btn_normal);
                                jsBtn.setClickable(false);
                            }

                        }
                    });
                } else {
                    jsBtn.setBackgroundResource(R.drawable.ft_gray_btn_normal);
                    jsBtn.setClickable(false);
                }

            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        jsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postEvent("1436");
                // Expected return uses the fund's rate from basic data, read at the moment of the
                // click; both inputs are trimmed before parsing.
                String yqsy = calSy(amountEdit.getText().toString().trim(), personalBasicData.getRate(),
                        durationEdit.getText().toString().trim());
                yqsyText.setText(formatDouble(yqsy) + "元");

                // The comparison figure uses a fixed rate of 0.35 percent a year; for 10000 over
                // 30 days that is 10000*0.35*30/36500 = 2.876..., shown as "2.88元".
                String yhhq = calSy(amountEdit.getText().toString().trim(), "0.35", durationEdit.getText().toString()
                        .trim());
                yhhqText.setText(formatDouble(yhhq) + "元");

            }
        });
        return dialogView;
    }

    /**
     * 根据年化收益率计算收益
     * 
     * @param amount
     * @param rate
     * @param duration
     * @return
     */
    private String calSy(String amount, String rate, String duration) {
        // Treats rate as an annual percentage accrued per day on a 365-day year:
        // amount*rate*days/36500. For amount 10000, rate 2.5 and 30 days: 750000/36500 =
        // 20.547..., which formatDouble shows as 20.55. Any unparsable input counts as 0, so the
        // result becomes 0.0.
        return "" + stringToDouble(amount) * stringToDouble(rate) * stringToDouble(duration) / (100 * 365.0);
    }

    /**
     * 将字符串转为浮点型，无法解析时返回0
     * 
     * @param param
     * @return
     */
    private double stringToDouble(String param) {
        // Returns 0 for text Double.parseDouble rejects, such as an empty string or "abc"; leading
        // and trailing whitespace is accepted by parseDouble.
        double doubleReturn = 0;
        try {
            doubleReturn = Double.parseDouble(param);
        } catch (NumberFormatException e) {

        }
        return doubleReturn;
    }

    /**
     * 检查输入框是否有数据输入
     * 
     * @param queryText
     * @return
     */
    private boolean checkInputData(EditText queryText) {
        // Only length is checked, so a field holding just spaces counts as filled, while calSy
        // trims it and parses it as 0.
        return queryText.getText().toString().length() > 0;
    }

    /**
     * 四舍五入数字并添加千分位分隔符
     * 
     * @param params
     * @return
     */
    private String formatDouble(String params) {
        try {
            // Unparsable text has already become 0 here, so it is shown as "0.00".
            double doubleData = stringToDouble(params);
            // The pattern gives thousands grouping and exactly two decimals: 1234567.891 becomes
            // "1,234,567.89" and 0 becomes "0.00"; DecimalFormat rounds half-even by default, so
            // 2.125 becomes "2.12".
            DecimalFormat numberFormat = new DecimalFormat(",##0.00");
            params = numberFormat.format(doubleData);
        } catch (NumberFormatException e) {

        }
        return params;
    }

    /**
     * 处理传递过来的参数
     * 
     * @param personalBasicData
     */
    private void dealWithArgument(PersonalBasicData personalBasicData) {
        // A null value leaves the views at their layout defaults until requestSuccess supplies
        // data.
        if (personalBasicData != null) {
            dealWithMoneyFund(personalBasicData);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Period changes are handled only while the fragment is added, and dealWithDateChecked
        // checks this again, since they start a network request.
        if (group == mTrendRadioGroup) { // 净值走势
            dealWithTrendChecked(checkedId);
        } else if (group == mDateRadioGroup && isAdded()) { // 日期选择
            dealWithDateChecked(checkedId);
        }
    }

    // interface PersonalFundRequestListener
    @Override
    public void requestSuccess(PersonalBasicData personalBasicData) {
        // Stores the new data on the activity first, because chart requests, clicks and the report
        // page read it from there.
        mActivity.mPersonalBasicData = personalBasicData;
        dealWithMoneyFund(personalBasicData);
        // Diagnosis data is fetched only when ifzj is "1"; otherwise the diagnose group keeps its
        // current visibility.
        if ("1".equals(personalBasicData.getIfzj())) {
            requestDiagnoseData(); // 资金持仓信息
        }
    }

    @Override
    public void requestFail() {
        // Stops the pull-to-refresh animation first; onRefreshComplete posts itself when called
        // off the main thread.
        onRefreshComplete();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The toast is skipped if the fragment was detached before the post ran.
                if (isAdded() && getActivity() != null) {
                    com.evtanix.android.bank.widget.b_2.a(getActivity(), "网络连接失败，请重试！");
                }
            }
        });
    }

    /**
     * Posted to the main thread because it runs from request callbacks; isAdded() keeps views and
     * resources from being used after detach.
     */
    private void dealWithMoneyFund(final PersonalBasicData data) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (isAdded()) {
                    onRefreshComplete();
                    // The date is reformatted by e.a and shown in parentheses; a null or empty
                    // date clears the label.
                    String originalDate = data.getDate();
                    if (originalDate != null && !"".equals(originalDate)) {
                        String date = e.a(originalDate, "yyyy-mm-dd", "mm-dd");
                        mWfsyDateText.setText("(" + date + ")");
                    } else {
                        mWfsyDateText.setText("");
                    }

                    String wfsy = data.getNet();
                    // An empty field shows the default_str placeholder; the same rule applies to
                    // each of the five text fields that follow.
                    if ("".equals(wfsy)) {
                        mWfsyText.setText(getString(R.string.default_str));
                    } else {
                        mWfsyText.setText(wfsy);
                    }

                    String qrnh = data.getRate();
                    if ("".equals(qrnh)) {
                        mQrnhText.setText(getString(R.string.default_str));
                    } else {
                        mQrnhText.setText(qrnh);
                    }

                    String moneyType = data.getMoneyType();
                    if ("".equals(moneyType)) {
                        mMoneyTypeText.setText(getString(R.string.default_str));
                    } else {
                        mMoneyTypeText.setText(moneyType);
                    }

                    String moneyRisk = data.getMoneyRisk();
                    if ("".equals(moneyRisk)) {
                        mRiskText.setText(getString(R.string.default_str));
                    } else {
                        mRiskText.setText(moneyRisk);
                    }

                    String moneyLcqx = data.getMoneyLcqx();
                    if ("".equals(moneyLcqx)) {
                        mLcqxText.setText(getString(R.string.default_str));
                    } else {
                        mLcqxText.setText(moneyLcqx);
                    }

                    String moneySyfp = data.getMoneySyfp();
                    if ("".equals(moneySyfp)) {
                        mSyfpText.setText(getString(R.string.default_str));
                    } else {
                        mSyfpText.setText(moneySyfp);
                    }

                    // Buy button states: buy "1" with ztsg not "1" gives the normal selector with
                    // white text; buy "1" with ztsg "1" gives the disabled look and "暂停购买";
                    // anything else gives the disabled look and "暂不支持交易". gotoBuyActivity
                    // re-checks the same flags on click.
                    if ("1".equals(data.getBuy())) { // 是否允许购买
                        if ("1".equals(data.getZtsg())) {
                            mMoneyBuyBtn.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.single_fund_bottom));
                            mMoneyBuyBtn.setTextColor(getResources().getColor(R.color.open_rate_text_color));
                            mMoneyBuyBtn.setText("暂停购买");
                        } else {
                            mMoneyBuyBtn.setBackgroundResource(R.drawable.personal_comfirm_buy_btn_selector);
                            mMoneyBuyBtn.setTextColor(Color.WHITE);
                        }
                    } else {
                        mMoneyBuyBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.single_fund_bottom));
                        mMoneyBuyBtn.setTextColor(getResources().getColor(R.color.open_rate_text_color));
                        mMoneyBuyBtn.setText("暂不支持交易");
                    }

                    // The fixed-investment button is shown only when dt is "1".
                    if ("1".equals(data.getDt())) { // 是否允许定投
                        mMoneyDtBtn.setVisibility(View.VISIBLE);
                    } else {
                        mMoneyDtBtn.setVisibility(View.GONE);
                    }

                    // 切回收益走势，并恢复已选的日期
                    mMoneyNetTrendBtn.setChecked(true);
                    // Clearing first means checking the stored period's button below is a real
                    // change, so the date listener fires and the chart reloads for that period
                    // even if it was already selected.
                    mDateRadioGroup.clearCheck();
                    changeDate(mNetMonthDateSelected);

                    // Stage returns and the report block are refreshed from the same data.
                    setMoneyJdsy(data.getMoneyJdsy());
                    // 基金报告
                    setFundReport(data);
                }
            }
        });
    }

    /**
     * 设置基金报告
     * 
     * @param baseData
     */
    private void setFundReport(PersonalBasicData baseData) {
        // The report block is shown only when u.m(reportTitle) is false; otherwise the whole
        // container is hidden.
        String reportTitle = baseData.getReportTitle();
        String reportTime = baseData.getReportTime();
        if (!u.m(reportTitle)) {
            // Example for the truncation below: a 30-character title becomes its first 26
            // characters plus "...", 29 characters in all; a title of 26 characters or fewer is
            // shown whole.
            mFundReportContainer.setVisibility(View.VISIBLE);
            // 基金报告标题最多显示26位数，多余进行截取操作
            mFundReportTitle.setText(reportTitle.length() > 26 ? reportTitle.substring(0, 26) + "..." : reportTitle);
            // 时间格式转换 yyyy-MM-dd to yyyy.MM.dd
            mFundReportTime.setText(e.a(reportTime, "yyyy-MM-dd",
                    "yyyy.MM.dd"));
        } else {
            mFundReportContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 修改日期的按钮选中效果
     * 
     * @param param
     */
    private void changeDate(String param) {
        // Checking a button here fires onCheckedChanged when it was not already checked, which is
        // how a stored period triggers a chart request; an unknown value checks nothing.
        if (MONTH.equals(param)) { // month
            mMonthBtn.setChecked(true);
        } else if (TMONTH.equals(param)) { // tmonth
            mTmonthBtn.setChecked(true);
        } else if ("year".equals(param)) { // year
            mYearBtn.setChecked(true);
        }
    }

    /**
     * 设置阶段收益
     * 
     * @param jdsyMap
     */
    private void setMoneyJdsy(Map<String, Map<String, String>> jdsyMap) {
        // A missing map is only logged; the stage-return texts keep what they showed before.
        if (jdsyMap == null) {
            Log.e("PersonalHomeMoneyFundFragment", "PersonalHomeMoneyFundFragment jdsyMap is null");
            return;
        }
        // 本月收益
        Map<String, String> tmpMap = jdsyMap.get(MONTH);
        // Each period map holds "sy" and "avg"; an empty value shows "--", otherwise "%" is
        // appended, so "1.23" becomes "1.23%". A missing period map leaves its two texts
        // unchanged.
        if (tmpMap != null) {
            mJdsySyMonthText.setText("".equals(tmpMap.get("sy")) ? "--" : tmpMap.get("sy") + "%");
            mJdsyAverMonthText.setText("".equals(tmpMap.get("avg")) ? "--" : tmpMap.get("avg") + "%");
        }
        // 本季收益
        tmpMap = jdsyMap.get(TMONTH);
        if (tmpMap != null) {
            mJdsySyTmonthText.setText("".equals(tmpMap.get("sy")) ? "--" : tmpMap.get("sy") + "%");
            mJdsyAverTmonthText.setText("".equals(tmpMap.get("avg")) ? "--" : tmpMap.get("avg") + "%");
        }
        // 本年收益
        tmpMap = jdsyMap.get("year");
        // The year entry is read under the literal key "year", not HYEAR.
        if (tmpMap != null) {
            mJdsySyYearText.setText("".equals(tmpMap.get("sy")) ? "--" : tmpMap.get("sy") + "%");
            mJdsyAverYearText.setText("".equals(tmpMap.get("avg")) ? "--" : tmpMap.get("avg") + "%");
        }
    }

    /**
     * 净值走势的单选按钮切换
     * 
     * @param checkedId
     */
    private void dealWithTrendChecked(int checkedId) {
        mMoneyScrollView.getRefreshableView().smoothScrollTo(0, 0); // 滚动条滚到顶点

        // The container holds one tab's content at a time. The income-trend view is a kept
        // instance that is re-added, while each web tab inflates a new WebView layout on every
        // selection, so its page loads again.
        mMoneyDataContainer.removeAllViews();
        if (checkedId == R.id.money_syzs_btn) { // 收益走势
            mMoneyDataContainer.addView(mSyzsView);
            // The checked tab gets the pressed text color and the other two get the normal color;
            // the two web branches below follow the same rule.
            mMoneyNetTrendBtn.setTextColor(getResources().getColor(R.color.personal_money_bar_text_pressed));
            mMoneyNewNetBtn.setTextColor(getResources().getColor(R.color.personal_money_bar_text_normal));
            mMoneyProductBtn.setTextColor(getResources().getColor(R.color.personal_money_bar_text_normal));
        } else if (checkedId == R.id.money_jrsy_btn) { // 近期七日年化
            View root = LayoutInflater.from(getActivity()).inflate(R.layout.personal_home_webview, null);
            LinearLayout progressLayout = (LinearLayout) root.findViewById(R.id.personal_request_process);
            LinearLayout errorLayout = (LinearLayout) root.findViewById(R.id.network_inavailable);
            WebView webView = (WebView) root.findViewById(R.id.personal_home_web);
            mMoneyDataContainer.addView(root);
            mMoneyNetTrendBtn.setTextColor(getResources().getColor(R.color.personal_money_bar_text_normal));
            mMoneyNewNetBtn.setTextColor(getResources().getColor(R.color.personal_money_bar_text_pressed));
            mMoneyProductBtn.setTextColor(getResources().getColor(R.color.personal_money_bar_text_normal));
            // The page URL is u.r applied to the template, with the fund code then put in place of
            // %s.
            showWebContent(progressLayout, webView,
                    String.format(u.r(PERSONAL_FUND_NEARNET_URL),
                            mActivity.mFundCode), errorLayout);
        } else if (checkedId == R.id.money_cpxq_btn) { // 产品详情
            View root = LayoutInflater.from(getActivity()).inflate(R.layout.personal_home_webview, null);
            LinearLayout progressLayout = (LinearLayout) root.findViewById(R.id.personal_request_process);
            WebView webView = (WebView) root.findViewById(R.id.personal_home_web);
            LinearLayout errorLayout = (LinearLayout) root.findViewById(R.id.network_inavailable);
            mMoneyDataContainer.addView(root);
            mMoneyNetTrendBtn.setTextColor(getResources().getColor(R.color.personal_money_bar_text_normal));
            mMoneyNewNetBtn.setTextColor(getResources().getColor(R.color.personal_money_bar_text_normal));
            mMoneyProductBtn.setTextColor(getResources().getColor(R.color.personal_money_bar_text_pressed));
            showWebContent(progressLayout, webView,
                    String.format(u.r(PERSONAL_FUND_CPXQ_URL),
                            mActivity.mFundCode), errorLayout);
        }
    }

    /**
     * 显示网页内容
     * 
     * @param progressLayout
     * @param webView
     * @param url
     * @param failLayout
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showWebContent(final LinearLayout progressLayout, final WebView webView, String url,
            final LinearLayout failLayout) {
        // Without an activity or a WebView the call does nothing, and the container shows the new
        // layout's default state.
        if (getActivity() != null && webView != null) {
            // Initial state: progress visible, page and error view hidden until the client reports
            // finish or error.
            progressLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            // The flag is reset per load; an error reported later in the same load keeps the page
            // hidden when onPageFinished runs.
            isLoadUrlError = false;
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    progressLayout.setVisibility(View.GONE);
                    // onPageFinished also runs after an error, so the flag decides whether the
                    // page or the error view is shown.
                    if (!isLoadUrlError) {
                        webView.setVisibility(View.VISIBLE);
                        failLayout.setVisibility(View.GONE);
                    } else {
                        webView.setVisibility(View.GONE);
                        failLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    isLoadUrlError = true;
                    progressLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                    failLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // n.a is called only for URLs not starting with "tel:", and its result changes
                    // nothing here; returning true means the WebView itself does not navigate to
                    // any clicked link.
                    if (!url.startsWith("tel:")
                            && n.a(url,
                                    getActivity())) {
                        // do nothing！
                    }
                    return true;
                }
            });
            webView.loadUrl(url);
        }
    }

    /**
     * 点击日期刷新数据
     * 
     * @param checkedId
     */
    private void dealWithDateChecked(int checkedId) {
        // Requests and resources below need an attached activity.
        if (!isAdded()) { // 判断fragment是否和activity关联
            return;
        }
        // Loading state: spinner shown, error text and chart hidden, and any old chart removed
        // before the new request.
        mRequestChartView.setVisibility(View.VISIBLE);
        mRequestChartFailView.setVisibility(View.GONE);
        mNetChartLayout.setVisibility(View.GONE);
        if (mNetChartLayout.getChildCount() > 0) {
            mNetChartLayout.removeAllViews();
        }

        // Each branch posts its event, whitens its own button's text, greys the other two and
        // records the period, which dealWithMoneyFund later restores.
        if (checkedId == R.id.month_btn) { // month
            postEvent("1407", mActivity.mFundCode);
            mMonthBtn.setTextColor(getResources().getColor(R.color.ifund_white));
            mTmonthBtn.setTextColor(getResources().getColor(R.color.personal_bar_text_pressed));
            mYearBtn.setTextColor(getResources().getColor(R.color.personal_bar_text_pressed));
            mNetMonthDateSelected = MONTH;
        } else if (checkedId == R.id.tmonth_btn) { // tmonth
            postEvent("1408", mActivity.mFundCode);
            mMonthBtn.setTextColor(getResources().getColor(R.color.personal_bar_text_pressed));
            mTmonthBtn.setTextColor(getResources().getColor(R.color.ifund_white));
            mYearBtn.setTextColor(getResources().getColor(R.color.personal_bar_text_pressed));
            mNetMonthDateSelected = TMONTH;
        } else if (checkedId == R.id.year_btn) { // year
            postEvent("1410", mActivity.mFundCode);
            mMonthBtn.setTextColor(getResources().getColor(R.color.personal_bar_text_pressed));
            mTmonthBtn.setTextColor(getResources().getColor(R.color.personal_bar_text_pressed));
            mYearBtn.setTextColor(getResources().getColor(R.color.ifund_white));
            mNetMonthDateSelected = "year";
        }

        // The chart URL is built by u.a from the u.r-processed path, the fund code and the period,
        // with the other positional arguments fixed at "0"; for an id no branch matches, the
        // previously stored period is used.
        String url = u.a(u.r("/interface/net/flash/"), "0", mActivity.mFundCode, "0",
                "0", "0", "0", "0", mNetMonthDateSelected, "0", "0");

        requestChartData(url);
    }

    /**
     * 请求月，季，年图表线
     * 
     * @param url
     */
    private void requestChartData(final String url) {
        // No request is made before basic data exists, and the spinner shown by
        // dealWithDateChecked then stays visible.
        if (mActivity.mPersonalBasicData != null) {
            d.a(new com.evtanix.android.bank.a.a_2() {
                @Override
                public void showWaitingDialog() {

                }

                @Override
                public void notifyRequestTimeout(String requestUrl) {
                    // Timeout and failure take the same error path, which offers a tap to retry
                    // this URL.
                    refreshChartViewError(requestUrl);
                }

                // Success carries no payload; the body arrives through receive.
                @Override
                public void notifyRequestSuccess(String requestUrl) {

                }

                @Override
                public void notifyRequestFail(String requestUrl) {
                    refreshChartViewError(requestUrl);
                }

                @Override
                public void receive(String requestUrl, Object response) {
                    // The response is taken as a byte array and decoded as UTF-8; the chart is
                    // drawn only if the fragment is still attached.
                    byte[] respData = (byte[]) response;
                    try {
                        String resultString = new String(respData, "utf-8");
                        if (isAdded()) {
                            refreshChartView(resultString);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }, url);
        }
    }

    /**
     * 请求基金持仓情况
     */
    private void requestDiagnoseData() {
        // Every occurrence of the widcard string resource in the path template is replaced by the
        // fund code before u.r processes the path.
        String url = "/public/awc/*.json".replace(getString(R.string.widcard), mActivity.mFundCode);
        RequestParams params = new RequestParams();
        params.url = u.r(url);
        com.evtanix.android.fundtrade.runtime.e.a(params, new com.evtanix.android.fundtrade.a.e() {

            @Override
            public void onError(Object args, String string) {
                // A failed request hides the whole diagnose group, posted through mUiHandler
                // because the callback may come off the main thread.
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDiagnoseGroup.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onData(byte[] data, String header) {
                if (isAdded()) {
                    // A null body shows the response-error toast and leaves the diagnose views
                    // unchanged.
                    if (data == null) {
                        showToast(getString(R.string.ft_response_error_tip), false);
                    } else {
                        try {
                            String response = new String(data, "UTF-8");
                            parseDiagnoseData(response);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, mActivity);
    }

    /**
     * 处理请求的结果
     * 
     * @param dataString
     */
    private void parseDiagnoseData(String dataString) {
        try {
            // Parsing runs on the calling thread; only the list swap and the view changes are
            // posted to the UI thread.
            JSONObject jsonObject = new JSONObject(dataString);
            JSONArray monthArray = jsonObject.getJSONArray(MONTH);
            JSONArray threeMonthArray = jsonObject.getJSONArray(TMONTH);
            JSONArray yearArray = jsonObject.getJSONArray(HYEAR);
            final ArrayList<MoneyFundDiagnoseInfo> monthInfos = MoneyFundDiagnoseInfo
                    .parseMoneyFundDiagnoseInfos(monthArray);
            final ArrayList<MoneyFundDiagnoseInfo> threeMonthInfos = MoneyFundDiagnoseInfo
                    .parseMoneyFundDiagnoseInfos(threeMonthArray);
            final ArrayList<MoneyFundDiagnoseInfo> yearInfos = MoneyFundDiagnoseInfo
                    .parseMoneyFundDiagnoseInfos(yearArray);

            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The lists are cleared only after all three arrays parsed, and on the UI
                    // thread, where the diagnose buttons read them. A missing key makes
                    // getJSONArray throw first, which keeps the previous lists and leaves the
                    // diagnose views as they were.
                    mMoneyFundInfos.clear();
                    mMoneyFundInfos.add(monthInfos);
                    mMoneyFundInfos.add(threeMonthInfos);
                    mMoneyFundInfos.add(yearInfos);
                    mFundDiagnoseContainer.a();
                    mFundDiagnoseContainer.setVisibility(View.VISIBLE);
                    mDiagnoseGroup.setVisibility(View.VISIBLE);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化持仓诊断界面
     * 
     */
    private void initDignoseView(LayoutInflater inflater) {
        // The diagnose view is created once and kept; tab changes only feed it a different list.
        mMoneyFundDignoseView = (MoneyFundDignoseView) inflater.inflate(R.layout.money_fund_diagnose_view, null);
        mDiagnoseViewContainer.addView(mMoneyFundDignoseView);
        mFundDiagnoseContainer.setRadionGroupOncheckChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the first, second and third tab to indexes 0, 1 and 2 of mMoneyFundInfos;
                // this relies on parseDiagnoseData having added the three lists, which it does
                // before making the container visible.
                if (checkedId == R.id.first_button) {
                    mMoneyFundDignoseView.a(mMoneyFundInfos.get(0));
                } else if (checkedId == R.id.second_button) {
                    mMoneyFundDignoseView.a(mMoneyFundInfos.get(1));
                } else if (checkedId == R.id.third_button) {
                    mMoneyFundDignoseView.a(mMoneyFundInfos.get(2));
                }
            }
        });
    }

    /**
     * 净值走势，日线，月线 年线图表刷新
     * 
     * @param content
     */
    private void refreshChartView(final String content) {
        // Posted to the main thread and re-checked with isAdded, since receive can run on another
        // thread.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (isAdded()) {
                    // With content but no basic data nothing changes, so the spinner stays
                    // visible.
                    if (content != null && !"".equals(content)) { // 返回数据不为空
                        if (mActivity.mPersonalBasicData != null) {
                            mRequestChartView.setVisibility(View.GONE);
                            mRequestChartFailView.setVisibility(View.GONE);
                            mNetChartLayout.setVisibility(View.VISIBLE);
                            // 避免切换图表的日线由于连续点击会新建好几条折线图，进而导致视图提示错误时，显示了多条折线
                            if (mNetChartLayout != null && mNetChartLayout.getChildCount() > 0) {
                                mNetChartLayout.removeAllViews();
                            }
                            // The chart is built from the raw response text and the fund type from
                            // basic data.
                            mNetChartLayout.addView(new ChartView(getActivity(), content, mActivity.mPersonalBasicData
                                    .getType()));
                        }
                    } else {
                        // 返回数据为空，显示提示
                        mRequestChartView.setVisibility(View.GONE);

                        mRequestChartFailView.setVisibility(View.VISIBLE);
                        mRequestChartFailView.setText("数据为空");
                        mNetChartLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * 请求月、季、年数据界面错误处理
     * 
     * @param url
     */
    private void refreshChartViewError(final String url) {
        // Removes any chart and shows the failure text, which becomes a retry button for the same
        // URL; each call replaces the previous click listener.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (isAdded()) {
                    if (mNetChartLayout != null && mNetChartLayout.getChildCount() > 0) {
                        mNetChartLayout.removeAllViews();
                    }
                    mNetChartLayout.setVisibility(View.GONE);
                    mRequestChartView.setVisibility(View.GONE);
                    mRequestChartFailView.setVisibility(View.VISIBLE);
                    mRequestChartFailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry restores the spinner and repeats the request; its outcome
                            // again goes to refreshChartView or back here.
                            mRequestChartView.setVisibility(View.VISIBLE);
                            mRequestChartFailView.setVisibility(View.GONE);

                            requestChartData(url);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onScroll(boolean isBottom) {

    }

    @Override
    public void onScrollBottom(boolean isFirstBottom) {
        // Event 1448 goes out once until onPause resets the flag; the isFirstBottom argument is
        // not consulted.
        if (mIsFirstScrollBottom) {
            postEvent("1448");
            mIsFirstScrollBottom = false;
        }
    }

    // 下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull gestures after detach are ignored.
        if (isAdded()) {
            pullDownToRefresh();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }

    private void pullDownToRefresh() {
        // com.evtanix.android.bank.a.a.a_2.c() runs before each basic-data request, both at view
        // creation and on pull.
        com.evtanix.android.bank.a.a.a_2.c();
        // The answer goes to requestSuccess or requestFail on this fragment, and both end the pull
        // animation.
        PersonalFundRequest.requestPersonalBasic(getActivity(), mActivity.mFundCode, this);
    }

    private void onRefreshComplete() {
        // j() is called directly when already on the main thread and posted through mHandler
        // otherwise, so it always runs on the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (mMoneyScrollView != null) {
                mMoneyScrollView.j();
            }
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMoneyScrollView != null) {
                        mMoneyScrollView.j();
                    }
                }
            });
        }
    }

    // 网络切换监听
    @Override
    public void onNetworkConnected() {
        // A regained connection repeats the basic-data request if the fragment is attached; the
        // pull animation is not started.
        if (isAdded()) {
            PersonalFundRequest.requestPersonalBasic(getActivity(), mActivity.mFundCode, this);
        }
    }

    @Override
    public void onNetWorkDisConnedted() {

    }

    @Override
    public void onPause() {
        // Resetting here lets the bottom-scroll event be sent again after the page returns.
        mIsFirstScrollBottom = true;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the ChartView instances when the fragment is destroyed.
        if (mNetChartLayout != null) {
            mNetChartLayout.removeAllViews();
        }
    }
}
