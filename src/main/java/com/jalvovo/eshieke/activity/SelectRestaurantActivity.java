/*
 * Shows the restaurants that responded to one order and lets the user open one of them. onCreate
 * binds the views, reads the order from the launching intent into fields and starts the first
 * request. That request, pull-to-refresh and load-more each run the same web-service call on a new
 * thread and post the outcome to a main-thread Handler. The Handler fills the shared LinkedList,
 * rebuilds the adapter over it and tracks the page number. A tap on a row copies the order fields
 * and that row's data into an intent for RealDataActivity and closes this screen.
 */
package com.jalvovo.eshieke.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.eshieke.R;
import com.jalvovo.eshieke.adaptey.SelectRestaurantAdapter;
import com.jalvovo.eshieke.entity.RestaurantInfo;
import com.jalvovo.eshieke.util.HandlerHelp;
import com.jalvovo.eshieke.util.MyToastUtil;
import com.jalvovo.eshieke.util.NetworkUtil;
import com.jalvovo.eshieke.util.SoundPlay;
import com.jalvovo.eshieke.util.WEBUtil;
import com.jalvovo.eshieke.view.PullDownView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PullDownView calls onRefresh and onMore through the OnPullDownListener interface, and the
 * Handler later tells it with notifyDidLoad, notifyDidRefresh or notifyDidMore that the load has
 * ended.
 */
public class SelectRestaurantActivity extends BaseActivity implements
        View.OnClickListener,PullDownView.OnPullDownListener,AdapterView.OnItemClickListener{

    private PullDownView lv_restaurants;
    private ListView mListView;
    private SelectRestaurantAdapter adapter;
    private List<RestaurantInfo> infos=new ArrayList<RestaurantInfo>();
    /**
     * Number of the last result page added to the list. Each request asks for 10 rows per page;
     * refresh results reset it to 1 and each load-more result adds 1.
     */
    private int page=1;
    /**
     * Backing list for every adapter this class builds, and the list a row tap indexes by
     * position. The Handler is the only code that changes it, so it is touched only on the main
     * thread.
     */
    LinkedList<RestaurantInfo> list = new LinkedList<RestaurantInfo>();

    private ImageButton btn_back;
    private TextView tv_order_time, tv_eat_time, tv_circle, tv_mans,
            tv_average, tv_food, tv_setting, tv_remark, tv_quan, tv_caixi;
    private RelativeLayout voice, texts, loding ,face , lin_tag,all;
    private ImageButton btn_close , message;
    private RelativeLayout ceng;
    private ImageView img_voice , yy_dh;

    private String ordered;// 订单ID
    private String transmissionType;// 订单类型
    private String mealTime;// 就餐时间
    /**
     * Free-text remark of the order; the text layout shows 无 when it is empty.
     */
    private String orderDemo;
    private String environment;// 用餐环境
    private String personsNum;// 就餐人数
    private String orderTime;// 语音下单预约时间

    private String busiArea;// 商圈
    private String consumptionLevel;// 价位
    private String cookingStyle;// 菜系
    private String voiceUrl;// 语音下单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because listener and receiveData use the views it finds.
        // receiveData must run before setData because the request sends the order id that
        // receiveData reads.
        super.onCreate(savedInstanceState);
        // Android only accepts a window feature request before content is added, so this has to
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_restaurant);

        initView();
        listener();
        receiveData();
        setData();
    }

    private void initView() {
        // Finds every view once and keeps it in a field, so later code can assume these fields are
        // set.
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_close = (ImageButton) findViewById(R.id.btn_close);
        message = (ImageButton)findViewById(R.id.message);
        face = (RelativeLayout) findViewById(R.id.face);
        lin_tag = (RelativeLayout) findViewById(R.id.lin_tag);
        ceng = (RelativeLayout) findViewById(R.id.ceng);

        loding = (RelativeLayout) findViewById(R.id.loding);
        all = (RelativeLayout) findViewById(R.id.all);
        voice = (RelativeLayout) findViewById(R.id.voice);
        texts = (RelativeLayout) findViewById(R.id.texts);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_eat_time = (TextView) findViewById(R.id.tv_eat_time);
        tv_circle = (TextView) findViewById(R.id.tv_circle);
        tv_mans = (TextView) findViewById(R.id.tv_mans);
        tv_average = (TextView) findViewById(R.id.tv_average);
        tv_food = (TextView) findViewById(R.id.tv_food);
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_quan = (TextView) findViewById(R.id.tv_quan);
        tv_caixi = (TextView) findViewById(R.id.tv_caixi);

        lv_restaurants = (PullDownView) findViewById(R.id.lv_restaurants);
        img_voice = (ImageView) findViewById(R.id.img_voice);
        lv_restaurants.setOnPullDownListener(this);
        // 获取到ListView对象
        mListView = lv_restaurants.getListView();
        yy_dh = (ImageView) findViewById(R.id.yy_dh);
        // 为ListView对象设置点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Builds the intent for RealDataActivity from three sources: fields that
                // receiveData filled, extras read again from the launching intent, and the
                // RestaurantInfo at the tapped position in list.
                Intent intent = new Intent(SelectRestaurantActivity.this,
                        RealDataActivity.class);
                // Each extra read here must be present in the launching intent, since toString is
                // called on the result and a missing extra would throw.
                String orderTime = getIntent().getSerializableExtra("orderTime").toString();
                String voiceUrls = getIntent().getSerializableExtra("voiceUrl").toString();
                intent.putExtra("userids", list.get(position).getUserId());// 商家用户ID
                intent.putExtra("sid", list.get(position).getId());
                intent.putExtra("ordered", ordered);
                intent.putExtra("mealTime", mealTime);
                intent.putExtra("orderDemo",
                        getIntent().getSerializableExtra("orderDemo").toString());
                intent.putExtra("environment",
                        getIntent().getSerializableExtra("environment").toString());
                intent.putExtra("personsNum",
                        getIntent().getSerializableExtra("personsNum").toString());
                System.out.println(getIntent()
                        .getSerializableExtra("personsNum").toString()
                        + "--------------------");

                intent.putExtra("busiArea", busiArea);
                intent.putExtra("orderTime", orderTime);
                intent.putExtra("consumptionLevel", consumptionLevel);
                intent.putExtra("cookingStyle", cookingStyle);
                intent.putExtra("orderTime", orderTime);
                // The wait time, order id and evaluation belong to the tapped restaurant, not to
                // the order, so they come from the list entry.
                intent.putExtra("waitTime", list.get(position).getWaitTime());
                intent.putExtra("voiceUrl", voiceUrls);

                intent.putExtra("transmissionType", transmissionType);

                intent.putExtra("orderId", list.get(position).getOrderId());
                intent.putExtra("evaluate", list.get(position).getEvaluate());

                startActivity(intent);
                // Finishing right after startActivity takes this screen off the back stack, so
                // going back from RealDataActivity does not return here.
                finish();
            }
        });
        // Until the first Handler message arrives, only the loading view shows and the
        // empty-result views stay hidden.
        lin_tag.setVisibility(View.GONE);
        face.setVisibility(View.GONE);
        loding.setVisibility(View.VISIBLE);
    }

    private void listener() {
        // Every button and overlay here shares one click handler, onClick, which switches on the
        // view id.
        btn_back.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        message.setOnClickListener(this);
        ceng.setOnClickListener(this);
        img_voice.setOnClickListener(this);
    }

    /**
     * 接收数据，通过不同状态来判断是语音下单还是文字下单
     */
    void receiveData() {
        // Reads the fields shared by both order types. The type-specific fields are read below,
        // and the matching layout is filled in.
        ordered = getIntent().getSerializableExtra("ordered").toString();

        transmissionType = getIntent().getSerializableExtra("transmissionType")
                .toString();

        mealTime = getIntent().getSerializableExtra("mealTime").toString();

        orderDemo = getIntent().getSerializableExtra("orderDemo").toString();
        System.out.println(orderDemo+"dasds----------------------------");

        environment = getIntent().getSerializableExtra("environment").toString();
        personsNum = getIntent().getSerializableExtra("personsNum").toString();
        consumptionLevel = getIntent()
                .getSerializableExtra("consumptionLevel").toString();

        // Type 1 fills the text layout with all the order details. Type 2 fills the voice layout
        // with area and cuisine only. With any other type neither block runs, and busiArea,
        // cookingStyle and voiceUrl stay null.
        if (transmissionType.equals("1")) {
            mealTime = getIntent().getSerializableExtra("mealTime").toString();
            busiArea = getIntent().getSerializableExtra("busiArea").toString();
            cookingStyle = getIntent().getSerializableExtra("cookingStyle")
                    .toString();

            tv_order_time.setText("订单详情");
            // Keeps only the first 16 characters of the meal time, so this value must be at least
            // 16 characters long or substring throws.
            tv_eat_time.setText(mealTime.substring(0, 16));
            tv_circle.setText(busiArea);
            tv_mans.setText(personsNum);

            // 判断 单价（般） 为空的处理
            if ("".equals(consumptionLevel) || consumptionLevel == null) {
                tv_average.setText("不限");
            } else {
                tv_average.setText(consumptionLevel);
            }
            tv_food.setText(cookingStyle);

            // 判断 用餐环境 判断为空的处理
            if ("".equals(environment) || environment == null) {
                tv_setting.setText("不限");
            } else {
                tv_setting.setText(environment);
            }

            if (orderDemo == null || orderDemo.equals("")) {
                tv_remark.setText("无");
            } else {
                tv_remark.setText(orderDemo);
            }
            voice.setVisibility(View.GONE);
            texts.setVisibility(View.VISIBLE);
        } else if (transmissionType.equals("2")) {
            // voiceUrl is only set for type 2. onClick later joins it to a host to play the
            // recording.
            orderTime = getIntent().getSerializableExtra("orderTime").toString();
            busiArea = getIntent().getSerializableExtra("busiArea").toString();
            voiceUrl = getIntent().getSerializableExtra("voiceUrl").toString();
            cookingStyle = getIntent().getSerializableExtra("cookingStyle")
                    .toString();

            tv_order_time.setText("订单详情");
            tv_quan.setText(busiArea);
            tv_caixi.setText(cookingStyle);

            // Exactly one of the two detail layouts is visible at a time.
            voice.setVisibility(View.VISIBLE);
            texts.setVisibility(View.GONE);


        }
    }
    /**
     * 请求数据
     */
    private void setData() {
        // Runs the network call on a worker thread because it blocks. The results reach the UI
        // only through handler messages.
        new Thread() {
            @Override
            public void run() {
                if (NetworkUtil.isNetwork(SelectRestaurantActivity.this)) {
                    Map<String, String> map = new HashMap<String, String>();// 请求参数

                    // The first load always asks for page 1 with 10 rows, the same request a
                    // refresh sends.
                    map.put("orderId", ordered);
                    map.put("page", "1");
                    map.put("pagesize", "10");
                    System.out.println("-------map-----" + map.get("orderId")
                            + ordered);
                    // Calls the getRespondMyOrder operation with the parameters above and returns
                    // the reply as a string, or null.
                    String returns = WEBUtil
                            .getService(
                                    SelectRestaurantActivity.this,
                                    "getRespondMyOrder",
                                    map,
                                    "http://webservice.example/",
                                    "http://www.service-host.example/WebService_Android_V1.0/orderService");// 与服务器交互
                    System.out.println(returns + "测试------------------");
                    // Sorts the reply into four outcomes. A null reply or return500 sends ERROR.
                    // return0 sends NULL, meaning no restaurant has responded. Any other reply is
                    // parsed as a JSON array and sent as data.
                    if (returns != null) {
                        if (!returns.equals(HandlerHelp.return500)) {
                            if (!returns.equals(HandlerHelp.return0)) {
                                List<RestaurantInfo> data = getData(returns);
                                // Parsing happens on the worker thread; only the finished list
                                // travels in msg.obj to the main thread.
                                Message msg = handler.obtainMessage(HandlerHelp.WHAT_DID_LOAD_DATA);
                                msg.obj = data;
                                msg.sendToTarget();
                            } else {
                                // For a bare status only the what code matters, so a plain Message
                                // without obj is enough.
                                Message msg = new Message();
                                msg.what = HandlerHelp.NULL;
                                handler.sendMessage(msg);
                            }
                        } else {// 服务器异常
                            Message msg = new Message();
                            msg.what = HandlerHelp.ERROR;
                            handler.sendMessage(msg);
                        }
                    } else {// 服务器异常
                        Message msg = new Message();
                        msg.what = HandlerHelp.ERROR;
                        handler.sendMessage(msg);
                    }
                } else {
                    // With no network no request is made and only NO_NET is posted.
                    Message msg = new Message();
                    msg.what = HandlerHelp.NO_NET;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // Same request as the first load. It posts WHAT_DID_REFRESH so the Handler replaces the
        // list instead of appending to it.
        new Thread() {
            @Override
            public void run() {
                if (NetworkUtil.isNetwork(SelectRestaurantActivity.this)) {
                    Map<String, String> map = new HashMap<String, String>();// 请求参数

                    map.put("orderId", ordered);
                    map.put("page", "1");
                    map.put("pagesize", "10");
                    String returns = WEBUtil
                            .getService(
                                    SelectRestaurantActivity.this,
                                    "getRespondMyOrder",
                                    map,
                                    "http://webservice.example/",
                                    "http://www.service-host.example/WebService_Android_V1.0/orderService");// 与服务器交互
                    if (returns != null) {
                        if (!returns.equals(HandlerHelp.return500)) {
                            if (!returns.equals(HandlerHelp.return0)) {
                                List<RestaurantInfo> data = getData(returns);
                                // The Handler clears list and resets page for this message, so a
                                // refresh always starts again from page 1.
                                Message msg = handler.obtainMessage(HandlerHelp.WHAT_DID_REFRESH);
                                msg.obj = data;
                                msg.sendToTarget();
                            } else {
                                Message msg = new Message();
                                msg.what = HandlerHelp.NULL;
                                handler.sendMessage(msg);
                            }
                        } else {// 服务器异常
                            Message msg = new Message();
                            msg.what = HandlerHelp.ERROR;
                            handler.sendMessage(msg);
                        }
                    } else {// 服务器异常
                        Message msg = new Message();
                        msg.what = HandlerHelp.ERROR;
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = HandlerHelp.NO_NET;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    // 加载更多
    @Override
    public void onMore() {
        // Asks for the page after the last one loaded, so the first load-more asks for page 2.
        // The counter moves on only when that page arrives, and a refresh sets it back to 1.
        new Thread() {
            @Override
            public void run() {
                if (NetworkUtil.isNetwork(SelectRestaurantActivity.this)) {
                    Map<String, String> map = new HashMap<String, String>();// 请求参数

                    map.put("orderId", ordered);
                    map.put("page", (page + 1) + "");
                    map.put("pagesize", "10");
                    String returns = WEBUtil
                            .getService(
                                    SelectRestaurantActivity.this,
                                    "getRespondMyOrder",
                                    map,
                                    "http://webservice.example/",
                                    "http://www.service-host.example/WebService_Android_V1.0/orderService");// 与服务器交互
                    if (returns != null) {
                        if (!returns.equals(HandlerHelp.return500)) {
                            if (!returns.equals(HandlerHelp.return0)) {
                                final List<RestaurantInfo> data = getData(returns);
                                // WHAT_DID_MORE makes the Handler append these rows and add 1 to
                                // page.
                                Message msg = handler.obtainMessage(HandlerHelp.WHAT_DID_MORE);
                                msg.obj = data;
                                msg.sendToTarget();
                            } else {
                                Message msg = new Message();
                                msg.what = HandlerHelp.NULL;
                                handler.sendMessage(msg);
                            }
                        } else {// 服务器异常
                            Message msg = new Message();
                            msg.what = HandlerHelp.ERROR;
                            handler.sendMessage(msg);
                        }
                    } else {// 服务器异常
                        Message msg = new Message();
                        msg.what = HandlerHelp.ERROR;
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = HandlerHelp.NO_NET;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }
    /**
     * The Handler is created when the activity is constructed on the main thread, so handleMessage
     * runs there. That makes it safe to change views and the shared list in it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // The first load adds the parsed rows to list, puts a new adapter on the ListView
                // and hides the loading and empty views. An empty parse result shows the empty
                // views and hides the pull list.
                case HandlerHelp.WHAT_DID_LOAD_DATA:
                    if (msg.obj != null){
                        List<RestaurantInfo> lists = (List<RestaurantInfo>) msg.obj;
                        list.addAll(lists);

                        if(lists!=null && !lists.isEmpty()){
                            // A new adapter is built over the same list each time. setAdapter then
                            // copies the order fields into it, so setAdapter must come after this
                            // assignment.
                            adapter = new SelectRestaurantAdapter(SelectRestaurantActivity.this,list);
                            // 判断商家客源列表是否存在商家订单,如存在则执行
                            if (lists.size() >0) {
                                mListView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                lv_restaurants.notifyDidLoad();
                                // With results present, the page background turns white and the
                                // loading view is hidden.
                                all.setBackgroundColor(Color.WHITE);
                                lin_tag.setVisibility(View.GONE);
                                face.setVisibility(View.GONE);
                                loding.setVisibility(View.GONE);

                            }
                            else{
                                lin_tag.setVisibility(View.VISIBLE);
                                face.setVisibility(View.VISIBLE);
                                loding.setVisibility(View.GONE);
                                lv_restaurants.setVisibility(View.GONE);
                            }
                            setAdapter();
                            break;
                        }
                        else{
                            lin_tag.setVisibility(View.VISIBLE);
                            face.setVisibility(View.VISIBLE);
                            loding.setVisibility(View.GONE);
                            lv_restaurants.setVisibility(View.GONE);
                            break;
                        }

                    }
                case HandlerHelp.WHAT_DID_REFRESH:
                    if (msg.obj != null) {

                        // Clearing first keeps a refresh from duplicating rows. For example, 10
                        // rows shown plus a refreshed page 1 of 10 gives 10 rows, not 20.
                        list.clear();
                        page = 1;
                        List<RestaurantInfo> lists = (List<RestaurantInfo>) msg.obj;
                        list.addAll(lists);
                        adapter = new SelectRestaurantAdapter(SelectRestaurantActivity.this,list);
                        setAdapter();
                        mListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        lv_restaurants.notifyDidRefresh();
                        lin_tag.setVisibility(View.GONE);
                        face.setVisibility(View.GONE);
                        break;
                    }
                case HandlerHelp.WHAT_DID_MORE:
                    {
                        // Appends the new page after the rows already shown. For example, after
                        // page 1 with 10 rows, page 2 with 10 rows leaves 20 rows and page at 2.
                        List<RestaurantInfo> lists = (List<RestaurantInfo>) msg.obj;
                        list.addAll(lists);
                        // page moves on only after a page has arrived, so a failed load-more asks
                        // for the same page again next time.
                        page++;
                        adapter = new SelectRestaurantAdapter(SelectRestaurantActivity.this,list);
                        setAdapter();
                        mListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        lv_restaurants.notifyDidMore();
                    }
                    break;

                // No responses yet: a toast, the empty views, no loading view, and the pull view
                // is told its load ended.
                case HandlerHelp.NULL:
                    MyToastUtil.show(SelectRestaurantActivity.this, "还没有商家响应您的订单");
                    lin_tag.setVisibility(View.VISIBLE);
                    face.setVisibility(View.VISIBLE);
                    loding.setVisibility(View.GONE);
                    lv_restaurants.notifyDidLoad();
                    break;
                // Only a toast is shown and the pull view ends its loading, so on the initial load
                // the loading view stays visible.
                case HandlerHelp.ERROR:
                    MyToastUtil.show(SelectRestaurantActivity.this, "获取商家失败，请重试");
                    lv_restaurants.notifyDidLoad();
                    break;
                // Like ERROR, only a toast is shown and the pull view's load is ended.
                case HandlerHelp.NO_NET:
                    MyToastUtil.show(SelectRestaurantActivity.this, "当前无网络链接");
                    lv_restaurants.notifyDidLoad();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view. These are the back button, the voice play
        // image, the tag close button, the overlay and the message button.
        switch (v.getId()) {
            case R.id.btn_back:
                // Either value of the isActivty extra leads to finish here.
                if ("dingdan".equals(getIntent().getSerializableExtra(
                        "isActivty"))) {
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.img_voice:

                // Plays the order's recording from the media host, passing the app's private files
                // directory as the File argument.
                String path = SelectRestaurantActivity.this.getFilesDir()
                        .getAbsolutePath();
                SoundPlay play = new SoundPlay(SelectRestaurantActivity.this);
                play.play("http://image.media-host.example/" + voiceUrl, new File(path), 5);
                // The animation timer runs for the value returned by getDuration, ticking every
                // 300 ms. Its constructor disables the play image until it finishes.
                int count = play.getDuration();
                new ChongtDsq(count, 300).start();
                break;
            case R.id.btn_close:
                // Closing hides only the tag view; the face view keeps its visibility.
                lin_tag.setVisibility(View.GONE);
                break;
            case R.id.ceng:
                ceng.setVisibility(View.GONE);
                break;
            case R.id.message:
                // The message button toggles the ceng overlay, and tapping the overlay itself also
                // hides it.
                if (ceng.isShown()) {
                    ceng.setVisibility(View.GONE);
                } else if (!ceng.isShown()) {
                    ceng.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }


    private List<RestaurantInfo> getData(String returns) {
        // Turns the JSON array reply into RestaurantInfo objects, one per array element handled by
        // the loop.
        List<RestaurantInfo> infos=new ArrayList<RestaurantInfo>();
        try {
            JSONArray jsonArray=new JSONArray(returns);
            // The loop stops one short of the array length. An array of 3 objects yields 2 infos,
            // and an array of 1 yields none.
            for (int i=0;i<jsonArray.length()-1;i++) {
                RestaurantInfo info=new RestaurantInfo();
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                // optString returns an empty string for a missing key, so an element without some
                // field still produces an info with that field empty.
                info.setId(jsonObject.optString("id"));
                info.setOrderId(jsonObject.optString("orderId"));
                info.setUserId(jsonObject.optString("userId"));
                info.setDistance(jsonObject.optString("distance"));
                info.setWaitTime(jsonObject.optString("waitTime"));
                info.setRealName(jsonObject.optString("realName"));
                info.setUserArea(jsonObject.optString("userArea"));
                info.setUserAddr(jsonObject.optString("userAddr"));
                info.setContactMobile(jsonObject.optString("contactMobile"));
                info.setWorkTimeBegin(jsonObject.optString("workTimeBegin"));
                info.setWorkTimeEnd(jsonObject.optString("workTimeEnd"));
                info.setCookingStyle(jsonObject.optString("cookingStyle"));
                info.setConsumptionLevel(jsonObject.optString("consumptionLevel"));
                info.setShopIntroduce(jsonObject.optString("shopIntroduce"));
                info.setEvaluate(jsonObject.optString("evaluate"));
                info.setHeadPortrait(jsonObject.optString("headPortrait"));
                info.setX(jsonObject.optString("x"));
                info.setY(jsonObject.optString("y"));
                infos.add(info);
            }
            return infos;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;

    }

    @Override
    protected void onStop() {
        // The activity finishes whenever it stops, so leaving it, even to another app, closes it.
        super.onStop();
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }


    /**
     * 设置adapter数据
     */
    void setAdapter(){
        // Copies the order fields into the current adapter. It must be called after adapter has
        // been assigned.
        adapter.setBusiArea(busiArea);
        adapter.setConsumptionLevel(consumptionLevel);
        adapter.setCookingStyle(cookingStyle);
        adapter.setEnvironment(environment);
        adapter.setMealTime(mealTime);
        adapter.setOrderDemo(orderDemo);
        adapter.setPersonsNum(personsNum);
        // Reads the type again from the intent instead of the transmissionType field, and it holds
        // the same value.
        adapter.setTransmissionType(getIntent().getSerializableExtra("transmissionType").toString());
        adapter.setVoiceUrl(voiceUrl);

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity in either branch. super.onKeyDown then still handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("dingdan".equals(getIntent().getSerializableExtra("isActivty"))) {
                finish();
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Frame state of the voice animation. One flag at a time is true, naming the frame the next
     * tick shows. These are activity fields, so a new timer continues the cycle where the last one
     * stopped.
     */
    private boolean yi = true;
    private boolean er = false;
    private boolean san = false;

    /**
     * 图片轮换定时器
     */
    public class ChongtDsq extends CountDownTimer {

        /**
         * The play image stays disabled while the timer runs, so a second tap cannot start a
         * second timer.
         */
        public ChongtDsq(long zsj, long mmsj) {
            super(zsj, mmsj);
            img_voice.setEnabled(false);
        }

        @Override
        public void onFinish() {
            System.out.println("我是定时器，我被停止了");
            // Re-enables playback and puts the animation back on its first frame, whatever frame
            // the ticks reached.
            img_voice.setEnabled(true);
            yy_dh.setBackgroundResource(R.drawable.donghua1);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick shows frame 1, 2 or 3 in turn and moves the flags on. With ticks about 300
            // ms apart, the three frames repeat roughly every 900 ms.
            if (yi) {
                yy_dh.setBackgroundResource(R.drawable.donghua1);
                er = true;
                san = false;
                yi = false;
            } else if (er) {
                yy_dh.setBackgroundResource(R.drawable.donghua2);
                er = false;
                san = true;
                yi = false;
            } else if (san) {
                yy_dh.setBackgroundResource(R.drawable.donghua3);
                er = false;
                san = false;
                yi = true;
            }
        }

    }

}
