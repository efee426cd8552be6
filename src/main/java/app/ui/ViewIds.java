/*
 * Mirrors layout view ids from the generated R.id class as int constants with the same names. Each
 * field only copies the value, so ViewIds.x and R.id.x always hold the same id, and renaming or
 * removing a layout id breaks compilation here. The class holds no state and has no methods, so
 * adding a field needs only the matching id in a layout.
 */
package app.ui;

import com.valnerix.yjw.paodekuaiqinjie.R;

/** View ids the pages look up through ViewIds: one field per layout id. */
public final class ViewIds {
    public static final int et_searchContent = R.id.et_searchContent;
    public static final int et_userRegisteredPassword = R.id.et_userRegisteredPassword;
    public static final int et_userRegisteredPhone = R.id.et_userRegisteredPhone;
    public static final int et_userRegisteredVerification = R.id.et_userRegisteredVerification;
    public static final int mi_equipmentTab = R.id.mi_equipmentTab;
    public static final int mi_homeServiceTab = R.id.mi_homeServiceTab;
    public static final int mi_mainTab = R.id.mi_mainTab;
    public static final int mi_userLoginRegisteredTab = R.id.mi_userLoginRegisteredTab;
    public static final int qmabtn_userRegisteredSendVerification = R.id.qmabtn_userRegisteredSendVerification;
    public static final int qmabtn_userRegisteredStart = R.id.qmabtn_userRegisteredStart;
    public static final int qmaibtn_equipmentTabContentL = R.id.qmaibtn_equipmentTabContentL;
    public static final int qmaibtn_equipmentTabContentR = R.id.qmaibtn_equipmentTabContentR;
    public static final int qmatv_homeCaseMore = R.id.qmatv_homeCaseMore;
    public static final int qmatv_homeKnowledgeMore = R.id.qmatv_homeKnowledgeMore;
    public static final int qmatv_homeNewsMore = R.id.qmatv_homeNewsMore;
    public static final int qmatv_mainSearch = R.id.qmatv_mainSearch;
    public static final int qmatv_minaJumpChangePassword = R.id.qmatv_minaJumpChangePassword;
    public static final int qmatv_minaJumpOutLogin = R.id.qmatv_minaJumpOutLogin;
    public static final int qmatv_minaUserName = R.id.qmatv_minaUserName;
    public static final int qmatv_serviceDetailed = R.id.qmatv_serviceDetailed;
    public static final int qmriv_serviceBottomImageOne = R.id.qmriv_serviceBottomImageOne;
    public static final int qmriv_serviceBottomImageThree = R.id.qmriv_serviceBottomImageThree;
    public static final int qmriv_serviceBottomImageTwo = R.id.qmriv_serviceBottomImageTwo;
    public static final int qmriv_serviceImage = R.id.qmriv_serviceImage;
    public static final int qvp_mainTabContent = R.id.qvp_mainTabContent;
    public static final int rv_homeCaseList = R.id.rv_homeCaseList;
    public static final int rv_homeKnowledgeList = R.id.rv_homeKnowledgeList;
    public static final int rv_homeNewsList = R.id.rv_homeNewsList;
    /**
     * SpecialTopicFragment casts the view with this id to RecyclerView and sets its adapter and
     * layout manager, so the view must be a RecyclerView in include_top_load_list.
     */
    public static final int rv_listContent = R.id.rv_listContent;
    /**
     * SpecialTopicFragment casts this view to SmartRefreshLayout, starts the load with autoRefresh
     * and stops the indicator in onFinish.
     */
    public static final int srl_listLoad = R.id.srl_listLoad;
    public static final int srl_webLoad = R.id.srl_webLoad;
    /**
     * SpecialTopicFragment casts this view to QMUITopBarLayout and adds the back button to it.
     */
    public static final int topBar = R.id.topBar;
    public static final int tv_minaUserNameHint = R.id.tv_minaUserNameHint;
    public static final int tv_serviceContent = R.id.tv_serviceContent;
    public static final int tv_serviceTitle = R.id.tv_serviceTitle;
    public static final int vp_homeServiceTabContent = R.id.vp_homeServiceTabContent;
    public static final int vp_userLoginRegisteredTabContent = R.id.vp_userLoginRegisteredTabContent;
    public static final int wv_aboutUsContent = R.id.wv_aboutUsContent;
    public static final int wv_equipmentTabContent = R.id.wv_equipmentTabContent;
    public static final int wv_webContent = R.id.wv_webContent;
}
