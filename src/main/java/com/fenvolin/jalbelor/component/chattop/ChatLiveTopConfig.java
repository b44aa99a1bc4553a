/*
 * Builds and drives a two-tab panel pinned above a chat, but only for group type 7: a horizontal
 * strip of courseware images and a group event notice. The constructor stores the activity and two
 * host containers, then bindBundle inflates the panel, wires its listeners and starts loading.
 * Loading is chained: the courseware request's completion sets hasCourse and then requests the
 * event, whose completion sets hasEvent and decides which tab, tab bar and containers stay
 * visible. expand and collapse toggle the panel and the fold button, and tapping a strip image
 * opens a full-screen pager dialog over the same list, starting at the strip's current item.
 */
package com.fenvolin.jalbelor.component.chattop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.fenvolin.android.lib.wdutils.WDDeviceUtils;
import com.fenvolin.lib.design.utils.DensityUtils;
import com.fenvolin.lib.design.widget.dialog.BaseDialog;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.jalbelor.base.util.LogModule;
import com.fenvolin.jalbelor.base.util.SendStatisticsLog;
import com.fenvolin.jalbelor.base.util.WDWebPageHelper;
import com.fenvolin.jalbelor.component.chattop.bean.LiveCourseBean;
import com.fenvolin.jalbelor.component.chattop.bean.LiveGroupEventBean;
import com.fenvolin.lib.im.R;
import com.fenvolin.jalbelor.network.ApiExecManager;
import com.fenvolin.jalbelor.network.Callback;
import com.fenvolin.jalbelor.network.api.IRequestError;
import com.qualator.lib.imagehunter.ImageHunter;
import com.qualator.lib.imagehunter.impl.DrawableTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatLiveTopConfig {
    /**
     * Static so the pager pages, which hold no reference to this object, can dismiss the open
     * dialog; a new tap replaces it.
     */
    private static BaseDialog pptDialog;
    private TextView foldButton;
    private View liveView;
    private ViewGroup foldContainer;
    private ViewGroup liveContainer;
    private TextView courseTab;
    private TextView eventTab;
    private LinearLayout courseTabLayout;
    private LinearLayout eventTabLayout;
    private RelativeLayout eventLayout;
    private LinearLayout courseLayout;
    private LinearLayout tabLayout;
    private TextView pptIndex;
    /**
     * 1-based page shown in the dialog counter; being static, it keeps its last value between
     * dialogs and instances.
     */
    private static int currentPptPage = 1;
    private RecyclerView coursePptList;
    /**
     * One list shared by the strip adapter and every dialog pager; loadCourseware clears and
     * refills it in place, so all of them read the latest items.
     */
    private List<String> coursewares = new ArrayList<>();
    private IMActivity activity;
    private CoursewareAdapter coursewareAdapter;
    /**
     * Both flags start true and are settled by the load callbacks; collapse reads them to pick its
     * label and to hide everything.
     */
    private boolean hasCourse = true;
    private boolean hasEvent = true;
    private boolean showCourse = true;
    /**
     * 0-based index of the first fully visible strip item, used as the dialog's starting page.
     */
    private int currentPosition = 0;
    private ImageView courseTabIndicator;
    private ImageView eventTabIndicator;
    private LinearLayout liveCourseLayout;
    private long participantId;
    private TextView liveEventTitle;
    private TextView liveEventContent;
    private TextView liveEventLink;
    private int groupType;
    private long userId;

    /**
     * Every view field stays null unless the type is 7, which is why collapse and expand return
     * early when foldButton is null. Needs activity, foldContainer and liveContainer already set.
     */
    public void bindBundle(Bundle bundle){
        this.groupType = bundle.getInt("key_chatac_grouptype");
        this.participantId = bundle.getLong("key_participant_id");
        this.userId = bundle.getLong("uid");
        if(groupType == 7){
            this.foldButton = new TextView(activity);

            foldButton.setMaxLines(1);
            foldButton.setEllipsize(TextUtils.TruncateAt.END);
            foldButton.setText("收起");
            foldButton.setTextColor(activity.getResources().getColor(R.color.chat_group_title_text));
            foldButton.setTextSize(12);
            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.folded);
            foldButton.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable,null,null,null);
            foldButton.setCompoundDrawablePadding(8);
            // Inflated without a parent, so the layout params are built by hand below before
            // adding it to the container.
            liveView = LayoutInflater.from(activity).inflate(R.layout.im_widget_chat_live_top,null);
            foldContainer.addView(foldButton);
            RelativeLayout.LayoutParams liveViewParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            liveView.setLayoutParams(liveViewParams);
            liveContainer.addView(liveView);
            courseTab = liveView.findViewById(R.id.course_tab);
            eventTab = liveView.findViewById(R.id.event_tab);
            courseTabLayout = liveView.findViewById(R.id.course_tab_layout);
            eventTabLayout = liveView.findViewById(R.id.event_tab_layout);
            eventLayout = liveView.findViewById(R.id.event_layout);
            courseLayout = liveView.findViewById(R.id.course_layout);
            tabLayout = liveView.findViewById(R.id.tab_layout);
            courseTabIndicator = liveView.findViewById(R.id.course_tab_indicator);
            eventTabIndicator = liveView.findViewById(R.id.event_tab_indicator);
            pptIndex = liveView.findViewById(R.id.ppt_index);
            coursePptList = liveView.findViewById(R.id.course_ppt_list);
            liveCourseLayout = liveView.findViewById(R.id.live_course_layout);
            liveEventTitle = liveView.findViewById(R.id.live_event_title);
            liveEventContent = liveView.findViewById(R.id.live_event_content);
            liveEventLink = liveView.findViewById(R.id.live_event_link);
            // Alpha 230 of 255 leaves the background about 90% opaque.
            liveCourseLayout.getBackground().setAlpha(230);
            // Makes the strip settle on one image per fling, like a pager.
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(coursePptList);
            coursePptList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL,false));
            coursewareAdapter = new CoursewareAdapter(activity, new CoursewareHolderCreator(),coursewares);
            coursePptList.setAdapter(coursewareAdapter);
            // Widens each tab's hit area by 5 dp on every side through its parent's TouchDelegate.
            setExpandedTouchArea(courseTabLayout,5,5,5,5);
            setExpandedTouchArea(eventTabLayout,5,5,5,5);
            loadCourseware();
            coursePptList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    // findFirstCompletelyVisibleItemPosition gives -1 while no item is fully on
                    // screen; the check keeps the last counter text then. With item 2 fully
                    // visible in a list of 5, the counter reads "3/5".
                    currentPosition = ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
                    if(currentPosition != -1){
                        pptIndex.setText((currentPosition + 1) + "/" + coursewares.size());
                    }
                }
            });
            courseTabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tab tap logs a statistics event keyed by "participantId_userId", e.g.
                    // "42_7".
                    SendStatisticsLog.sendUserLog(LogModule.IM,R.string.flurry_100204,participantId + "_" + userId,null,"");
                    showCourse = true;
                    switchTab(showCourse);
                }
            });
            eventTabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SendStatisticsLog.sendUserLog(LogModule.IM,R.string.flurry_100203,participantId + "_" + userId,null,"");
                    showCourse = false;
                    switchTab(showCourse);
                }
            });
            coursewareAdapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener<String>() {
                @Override
                public boolean onItemClick(int position, String courseware) {
                    SendStatisticsLog.sendUserLog(LogModule.IM,R.string.flurry_100205,participantId + "_" + userId,null,"");
                    showPptDialog();
                    return false;
                }
            });
            // Tapping the panel body closes the keyboard.
            liveCourseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftInput();
                }
            });
        }
    }

    /**
     * The active side gets visible content, a visible indicator and an opaque white label; the
     * other side's content is GONE, its indicator INVISIBLE so the tab bar keeps its layout, and
     * its label white at alpha 0x66, about 40%.
     */
    private void switchTab(boolean showCourse){
        courseLayout.setVisibility(showCourse ? View.VISIBLE : View.GONE);
        courseTabIndicator.setVisibility(showCourse ? View.VISIBLE : View.INVISIBLE);
        courseTab.setTextColor(showCourse ? Color.parseColor("#FFFFFF") : Color.parseColor("#66FFFFFF"));
        eventLayout.setVisibility(showCourse ? View.GONE : View.VISIBLE);
        eventTabIndicator.setVisibility(showCourse ? View.INVISIBLE : View.VISIBLE);
        eventTab.setTextColor(showCourse ? Color.parseColor("#66FFFFFF") : Color.parseColor("#FFFFFF"));
        hideSoftInput();
    }

    /**
     * The label depends on hasCourse from the last finished load: course prompt when courseware
     * exists, otherwise event prompt. When neither exists the whole panel and fold area are
     * hidden.
     */
    public void collapse(){
        if(foldButton == null) return;
        if(hasCourse){
            foldButton.setText("[课程内容]点击查看课件");
        }else{
            foldButton.setText("[群动态]点击查看群公告");
        }
        if(!hasCourse && !hasEvent){
            foldContainer.setVisibility(View.GONE);
            liveContainer.setVisibility(View.GONE);
        }
        foldButton.setTextColor(activity.getResources().getColor(R.color.im_white));
        foldButton.setTextSize(12);
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.spreaded);
        foldButton.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable,null,null,null);
        liveCourseLayout.setVisibility(View.GONE);
    }


    /**
     * Each expand reloads courseware, which in turn reloads the event, so both tabs refresh every
     * time the panel opens.
     */
    public void expand(){
        if(foldButton == null) return;
        foldButton.setText("收起");
        foldButton.setTextColor(activity.getResources().getColor(R.color.im_white));
        foldButton.setTextSize(12);
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.folded);
        foldButton.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable,null,null,null);
        liveCourseLayout.setVisibility(View.VISIBLE);
        loadCourseware();
    }

    private long getGid(){
        return  participantId;
    }

    public void loadCourseware(){
        HashMap<String, Object> args = new HashMap<>();
        // The group id is sent as a string, e.g. 42 becomes "42".
        args.put("imGid",getGid() + "");
        ApiExecManager.getInstance().asyncThorRequest("hermes", "org.imgroup.live.courseware", "1.0", args,
                new Callback.DefaultCommonCallback<LiveCourseBean>() {
                    @Override
                    public void onSuccess(LiveCourseBean data) {
                        // Cleared before adding so the list mirrors this response; a null or empty
                        // data field leaves it empty.
                        coursewares.clear();
                        if(data.data != null && data.data.size()>0){
                            coursewares.addAll(data.data);
                        }
                        coursewareAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(IRequestError error) {
                        super.onFail(error);
                        Log.d("courseware","onFail: " + error.getErrorMsg());
                    }

                    @Override
                    public void onFinished() {
                        // Decided from the list size rather than the request outcome: if this runs
                        // after a failure, the previous items remain and hasCourse stays true. An
                        // empty list forces the event tab and hides the tab bar.
                        if(coursewares.size() == 0){
                            hasCourse = false;
                            showCourse = false;
                            tabLayout.setVisibility(View.GONE);
                            courseLayout.setVisibility(View.GONE);
                        }else{
                            hasCourse = true;
                            courseLayout.setVisibility(showCourse ? View.VISIBLE : View.GONE);
                        }
                        // The event load starts only here, so its visibility logic sees the final
                        // hasCourse.
                        loadLiveEvent();
                    }
                });
    }


    /**
     * Same group id as the courseware request; the reply arrives as raw text and is parsed with
     * fastjson.
     */
    private void loadLiveEvent(){
        HashMap<String, Object> args = new HashMap<>();
        args.put("imGid",getGid() + "");
        ApiExecManager.getInstance().asyncThorRequest("hermes", "org.imgroup.live.dynamic", "1.0", args,
                new Callback.DefaultCommonCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        LiveGroupEventBean eventBean = JSON.parseObject(data, LiveGroupEventBean.class);
                        liveEventTitle.setText(eventBean.data.title);
                        liveEventContent.setText(eventBean.data.content);
                        // The link row only appears when the event carries a link; tapping it
                        // opens that link in a web page.
                        liveEventLink.setVisibility(TextUtils.isEmpty(eventBean.data.link) ? View.GONE : View.VISIBLE);
                        liveEventLink.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SendStatisticsLog.sendUserLog(LogModule.IM,R.string.flurry_100206,participantId + "_" + userId,null,"");
                                Bundle bundle = new Bundle();
                                bundle.putString("url",eventBean.data.link);
                                WDWebPageHelper.openWebPage(activity, bundle);

                            }
                        });
                        // The fold button is made visible only by a successful event load.
                        foldButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFail(IRequestError error) {
                        super.onFail(error);
                        Log.d("dynamic","onFail: "+ error.getErrorMsg());
                    }

                    @Override
                    public void onFinished() {
                        // An event counts only if both title and content are non-empty. They are
                        // read back from the views, so a failed reload keeps texts from an earlier
                        // success.
                        if (TextUtils.isEmpty(liveEventTitle.getText()) || TextUtils.isEmpty(liveEventContent.getText())){
                            hasEvent = false;
                            tabLayout.setVisibility(View.GONE);
                            eventLayout.setVisibility(View.GONE);
                        }else{
                            hasEvent = true;
                            eventLayout.setVisibility(showCourse ? View.GONE : View.VISIBLE);
                        }
                        // Outcome table: neither part hides everything; both shows the tab bar and
                        // applies the chosen tab; course only forces the course tab. Event only
                        // needs nothing here: with no courseware, showCourse is false, the bar and
                        // course area are already hidden and the branch above shows the event
                        // area.
                        if(!hasCourse && !hasEvent){
                            foldContainer.setVisibility(View.GONE);
                            liveContainer.setVisibility(View.GONE);
                        }
                        if(hasCourse && hasEvent){
                            switchTab(showCourse);
                            tabLayout.setVisibility(View.VISIBLE);
                        }
                        if(hasCourse && !hasEvent){
                            showCourse = true;
                            tabLayout.setVisibility(View.GONE);
                            courseLayout.setVisibility(View.VISIBLE);
                            eventLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * All list behaviour comes from AbsAdapter, fed by the holder creator and the shared
     * courseware list.
     */
    class CoursewareAdapter extends AbsAdapter<String>{

        public CoursewareAdapter(Context context, ViewHolderCreator<String> creator, List<String> items) {
            super(context, creator, items);
        }
    }

    /**
     * One strip cell: the image view is found once in onViewCreated and each bind loads the item's
     * image URL centered inside, with a placeholder until it arrives.
     */
    public static class LiveCourseHolder extends ItemViewHolder<String>{

        private Context mContext;
        private ImageView pptImg;

        public LiveCourseHolder(Context context, RecyclerView parent) {
            super(context, parent, R.layout.live_course_item);
            this.mContext = context;
        }
        @Override
        protected void onBindViewHolder(int position, String data) {
            ImageHunter.with(mContext).centerInside()
                    .placeholder(R.drawable.chat_banner_placeholder)
                    .load(data)
                    .into(pptImg);
        }

        @Override
        protected void onViewCreated(View view) {
            pptImg = view.findViewById(R.id.ppt_image);
        }
    }


    /**
     * Every item uses view type 0 and the same holder class.
     */
    public static class CoursewareHolderCreator implements ViewHolderCreator<String> {

        @Override
        public int getItemViewType(int position, String itemData) {
            return 0;
        }

        @Override
        public Class<? extends ItemViewHolder<String>> getItemViewHolder(int viewType) {
            return LiveCourseHolder.class;
        }
    }

    /**
     * Fields are assigned before bindBundle because it uses the activity and both containers.
     */
    public ChatLiveTopConfig(IMActivity activity, ViewGroup foldContainer, ViewGroup liveContainer, Bundle bundle) {
        this.activity = activity;
        this.foldContainer = foldContainer;
        this.liveContainer = liveContainer;
        bindBundle(bundle);
    }

    /**
     * Builds a new dialog on each tap; its detach hook clears the static field only if it still
     * points to this dialog, so an older dialog closing never clears a newer one.
     */
    private void showPptDialog(){
        pptDialog = new BaseDialog(activity,R.style.qualator_dialogstyle) {
            @Override
            public void onDetachedFromWindow() {
                super.onDetachedFromWindow();
                if (pptDialog == this) {
                    pptDialog = null;
                }
            }

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.im_course_ppt_dialog);
                RelativeLayout dialogLayout = findViewById(R.id.dialog_layout);
                // Width is pinned to the screen width in pixels, height fills the window.
                dialogLayout.setLayoutParams(new FrameLayout.LayoutParams(WDDeviceUtils.getScreenWidth(activity),ViewGroup.LayoutParams.MATCH_PARENT));
                ExtendedViewPager pptViewPager = findViewById(R.id.ppt_view_pager);
                final TextView pptIndex = findViewById(R.id.dialog_ppt_index);
                // Shows the stored currentPptPage until the pager reports its first scroll.
                pptIndex.setText(currentPptPage + "/" + coursewares.size());
                PptPagerAdapter adapter = new PptPagerAdapter(coursewares);
                pptViewPager.setAdapter(adapter);
                // Opens on the page matching the strip's first fully visible item.
                pptViewPager.setCurrentItem(currentPosition);
                pptViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // onPageScrolled reports the leftmost visible page, so the counter follows
                        // a drag; position 0 in a list of 6 shows "1/6".
                        currentPptPage = position + 1;
                        pptIndex.setText(currentPptPage + "/" + coursewares.size());
                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        };
        pptDialog.show();
    }

    /**
     * Keeps the reference it is given, so the dialog pages over the same list as the strip.
     */
    static class PptPagerAdapter extends PagerAdapter {

        private List<String> items = new ArrayList<>();

        public PptPagerAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public View createPage(final ViewGroup container, final int position) {
            // Returned immediately as the page key and added to the container at once. The image is
            // set when it loads, so a page destroyed before that is simply removed.
            final TouchImageView imageView = new TouchImageView(container.getContext());
            // Closing a zoomed page dismisses the whole dialog through the static field.
            imageView.setOnCloseListener(new TouchImageView.OnCloseListener() {
                @Override
                public void onClose() {
                    pptDialog.dismiss();
                }
            });
            // The image is set only when loading completes; until then the page is empty.
            DrawableTarget target = new DrawableTarget() {
                @Override
                public void onLoadCompleted(Object identify, Drawable data) {
                    super.onLoadCompleted(identify, data);
                    imageView.setImageDrawable(data);
                }
            };
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageHunter.with(container.getContext())
                    .load(items.get(position))
                    .into(target);
            return imageView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that createPage returned as the page key.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page keys are the views themselves, so identity comparison is enough.
            return view == object;
        }
    }

    /**
     * 设置view的TouchDelegate，增大点击区域
     */
    public static void setExpandedTouchArea(final View view, final int left, final int top, final int right, final int bottom) {

        // Without a view or a parent there is nothing to delegate to, so it returns.
        if(view == null) return;
        final View parent = (View) view.getParent();
        if(parent == null) return;
        // Posted so the hit rectangle is read after layout; before layout it would be empty.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                // Values are dp, e.g. 5 dp at density 3 becomes 15 px.
                bounds.left -= DensityUtils.dip2px(view.getContext(),left);
                bounds.top -= DensityUtils.dip2px(view.getContext(),top);
                bounds.right += DensityUtils.dip2px(view.getContext(), right);
                bounds.bottom += DensityUtils.dip2px(view.getContext(),bottom);
                TouchDelegate touchDelegate = new TouchDelegate(bounds,view);
                // A parent holds one delegate, so a later call on the same parent replaces this
                // one.
                parent.setTouchDelegate(touchDelegate);
            }
        });

    }

    /**
     * Hides the keyboard through the focused view's window token; nothing happens with no
     * activity, no focused view, or when the window's soft input mode equals
     * SOFT_INPUT_STATE_HIDDEN.
     */
    public void hideSoftInput() {
        if (activity == null) { return; }
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (null != activity.getCurrentFocus()) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
