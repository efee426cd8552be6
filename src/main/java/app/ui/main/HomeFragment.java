/*
 * Builds the home screen: a swipeable row of service tabs plus three short lists (cases, industry
 * news, knowledge) loaded from the network, and four buttons that open fuller screens.
 * onCreateView inflates the layout and wires the buttons, and onActivityCreated then builds the
 * tab pager and attaches the three long-lived adapters to their RecyclerViews. loadData fetches
 * only the lists whose adapter is still empty, and each request trims its result before handing it
 * to the matching adapter. Views are looked up through a per-fragment cache that onDestroyView
 * empties, so a rebuilt view hierarchy never reuses views from the old one.
 */
package app.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentStatePagerAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.valnerix.yjw.paodekuaiqinjie.R;
import com.valnerix.yjw.paodekuaiqinjie.adapter.CaseAdapter;
import com.valnerix.yjw.paodekuaiqinjie.adapter.NewsAdapter;
import com.valnerix.yjw.paodekuaiqinjie.config.MyApp;
import com.valnerix.yjw.paodekuaiqinjie.entity.bean.TitleBean;

import app.ui.ViewIds;
import app.ui.base.BaseFragment;
import app.common.utils.DataRepository;
import app.common.utils.JsonParser;
import app.common.utils.ToastHelper;

import app.fragments.CaseListFragment;
import app.fragments.NewsListFragment;
import app.fragments.PageTransformers;
import app.fragments.SearchFragment;
import app.fragments.ServiceFragment;
import app.fragments.WebContentFragment;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public final class HomeFragment extends BaseFragment implements View.OnClickListener {
  public final DataRepository repository = MyApp.Companion.getInstance().getDataRepository();

  /**
   * Each key is the tab title and each value is the code passed to ServiceFragment. The linked map
   * keeps insertion order, so tab index, title index and pager page index all line up.
   */
  public final LinkedHashMap<String, String> serviceTabs = MapsKt.linkedMapOf(
    TuplesKt.to("单位保洁", "fclean"),
    TuplesKt.to("外墙高空", "mccare"),
    TuplesKt.to("开荒清洁", "hcons"),
    TuplesKt.to("钟点保洁", "zdbj"),
    TuplesKt.to("空调清洗", "kongdiaoqingxi"),
    TuplesKt.to("油烟机清洗", "youyanjiqingxi"),
    TuplesKt.to("居家清洁", "jujiaqingjie"),
    TuplesKt.to("综合业务", "zongheyewu")
  );

  /**
   * The three adapters are created with the fragment, not with its view, so their data outlives
   * onDestroyView; loadData relies on this to skip reloading lists that already hold items.
   */
  public final CaseAdapter caseAdapter = new CaseAdapter(new ArrayList<TitleBean.DataBean>());

  public final NewsAdapter newsAdapter = new NewsAdapter();

  public final NewsAdapter knowledgeAdapter = new NewsAdapter();

  /**
   * Must run after the view exists, because findCachedView returns null while getView() is null.
   * Each list item click reads the tapped bean from the same adapter and opens a
   * WebContentFragment keyed by the bean's id converted to a string.
   */
  public final void setupRecyclerViews() {
    this.caseAdapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn);
    this.caseAdapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object fragment;
        // The position comes from the adapter that raised the click, so indexing getData() with it
        // picks the tapped row.
        TitleBean.DataBean data = (TitleBean.DataBean) HomeFragment.this.caseAdapter.getData().get(position);
        BaseFragment router = HomeFragment.this.getRouter();
        WebContentFragment.WebContentFactory factory = WebContentFragment.factory;
        fragment = factory.create(String.valueOf(data.getId()));
        router.start((BaseFragment) fragment);
      }
    });
    ((RecyclerView) this.findCachedView(ViewIds.rv_homeCaseList)).setAdapter((RecyclerView.Adapter) this.caseAdapter);
    ((RecyclerView) this.findCachedView(ViewIds.rv_homeCaseList)).setLayoutManager(new LinearLayoutManager(this.getContext()));
    this.newsAdapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn);
    this.newsAdapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object fragment;
        TitleBean.DataBean data = (TitleBean.DataBean) HomeFragment.this.newsAdapter.getData().get(position);
        BaseFragment router = HomeFragment.this.getRouter();
        WebContentFragment.WebContentFactory factory = WebContentFragment.factory;
        fragment = factory.create(String.valueOf(data.getId()));
        router.start((BaseFragment) fragment);
      }
    });
    ((RecyclerView) this.findCachedView(ViewIds.rv_homeNewsList)).setAdapter((RecyclerView.Adapter) this.newsAdapter);
    ((RecyclerView) this.findCachedView(ViewIds.rv_homeNewsList)).setLayoutManager(new LinearLayoutManager(this.getContext()));
    this.knowledgeAdapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn);
    this.knowledgeAdapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object fragment;
        TitleBean.DataBean data = (TitleBean.DataBean) HomeFragment.this.knowledgeAdapter.getData().get(position);
        BaseFragment router = HomeFragment.this.getRouter();
        WebContentFragment.WebContentFactory factory = WebContentFragment.factory;
        fragment = factory.create(String.valueOf(data.getId()));
        router.start((BaseFragment) fragment);
      }
    });
    ((RecyclerView) this.findCachedView(ViewIds.rv_homeKnowledgeList)).setAdapter((RecyclerView.Adapter) this.knowledgeAdapter);
    ((RecyclerView) this.findCachedView(ViewIds.rv_homeKnowledgeList)).setLayoutManager(new LinearLayoutManager(this.getContext()));
  }

  /**
   * Builds the service tab strip and its pager from serviceTabs in one pass, so titles and
   * serviceFragments have equal length and matching order. The MagicIndicator is then bound to the
   * ViewPager, so swiping moves the tab highlight and tapping a title moves the pager.
   */
  public final void setupServiceTabs() {
    final ArrayList titles = new ArrayList();
    final ArrayList serviceFragments = new ArrayList();

    for (Map.Entry<String, String> entry : this.serviceTabs.entrySet()) {
      titles.add(entry.getKey());
      // Each child gets this fragment's router, so screens it opens go through the same navigation
      // stack as the home screen.
      BaseFragment fragment = ServiceFragment.factory.newInstance(entry.getValue());
      fragment.setRouter(this.getRouter());
      serviceFragments.add(fragment);
    }

    CommonNavigator navigator = new CommonNavigator(this.getContext());
    navigator.setAdapter((new CommonNavigatorAdapter() {
      @Override
      public IPagerTitleView getTitleView(Context context, final int index) {
        ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
        titleView.setText((CharSequence) titles.get(index));
        titleView.setSelectedColor(repository.getColor(R.color.homeServiceTabSe));
        titleView.setNormalColor(repository.getColor(R.color.homeServiceTabUnse));
        titleView.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            ViewPager pager = (ViewPager) HomeFragment.this.findCachedView(ViewIds.vp_homeServiceTabContent);
            pager.setCurrentItem(index);
          }
        });
        return titleView;
      }

      @Override
      public int getCount() {
        return HomeFragment.this.serviceTabs.size();
      }

      @Override
      public IPagerIndicator getIndicator(Context context) {
        WrapPagerIndicator indicator = new WrapPagerIndicator(context);
        indicator.setFillColor(HomeFragment.this.repository.getColor(R.color.homeServiceTab));
        return indicator;
      }
    }));
    MagicIndicator tabIndicator = (MagicIndicator) this.findCachedView(ViewIds.mi_homeServiceTab);
    tabIndicator.setNavigator(navigator);
    ViewPager pager = (ViewPager) this.findCachedView(ViewIds.vp_homeServiceTabContent);
    // Keeps up to three pages on each side of the current one alive, so switching between nearby
    // tabs does not recreate their fragments.
    pager.setOffscreenPageLimit(3);
    pager = (ViewPager) this.findCachedView(ViewIds.vp_homeServiceTabContent);
    PageTransformers.Builder transformerBuilder = PageTransformers.builder();
    transformerBuilder.setRotation(11);
    transformerBuilder.setOffset(20);
    transformerBuilder.setDistance(40);
    // The true argument asks ViewPager to draw pages in reverse order while the transformer runs.
    pager.setPageTransformer(true, transformerBuilder.build());
    pager = (ViewPager) this.findCachedView(ViewIds.vp_homeServiceTabContent);
    // Hands back the prebuilt fragment instances by position. The child fragment manager scopes
    // them to this fragment, not to the activity.
    pager.setAdapter((new FragmentStatePagerAdapter(this.getChildFragmentManager()) {
      @Override
      public Fragment getItem(int position) {
        Object fragment = serviceFragments.get(position);
        return (Fragment) fragment;
      }

      @Override
      public int getCount() {
        return HomeFragment.this.serviceTabs.size();
      }
    }));
    tabIndicator = (MagicIndicator) this.findCachedView(ViewIds.mi_homeServiceTab);
    ViewPager contentPager = (ViewPager) this.findCachedView(ViewIds.vp_homeServiceTabContent);
    ViewPagerHelper.bind(tabIndicator, contentPager);
  }

  /**
   * Requests the case list and shows at most four entries, alternating the item type so
   * CaseAdapter can pick between two row layouts. Every callback checks getHostActivity() first,
   * so a response that arrives after the fragment is detached neither shows a toast nor touches
   * the adapter.
   */
  public final void loadCaseList() {
    TitleBean.post("1", "dwbj", new AbsCallback<TitleBean>() {
      @Override
      public void onError(Response<TitleBean> response) {
        super.onError(response);
        if (HomeFragment.this.getHostActivity() != null) {
          ToastHelper.INSTANCE.show(R.string.list_error);
        }
      }

      @Override
      public void onFinish() {
        super.onFinish();
        if (HomeFragment.this.getHostActivity() != null) ;
      }

      @Override
      public void onStart(Request<TitleBean, ? extends Request> request) {
        super.onStart(request);
      }

      @Override
      public void onSuccess(Response<TitleBean> response) {
        if (HomeFragment.this.getHostActivity() != null) {
          TitleBean bean = response.body();
          // A null body or a null data list is dropped without a message; only an empty list shows
          // the no-data toast.
          if (bean != null) {
            List<TitleBean.DataBean> data = bean.getData();
            if (data != null) {
              if (!data.isEmpty()) {
                ArrayList list = new ArrayList();
                int size = data.size();
                // at most four cases, alternating between the two item layouts
                for (int i = 0; i < size; ++i) {
                  TitleBean.DataBean item = data.get(i);
                  // Example: items 0 to 3 get types 1, 2, 1, 2, and the check below breaks right
                  // after item 3 is added, so a six-item reply shows four rows.
                  if (i % 2 == 0) {
                    item.setItemType(1);
                  } else {
                    item.setItemType(2);
                  }
                  list.add(item);
                  if (i > 2) {
                    break;
                  }
                }

                // setNewData replaces the adapter contents, so a reload never appends duplicates.
                HomeFragment.getCaseAdapter(HomeFragment.this).setNewData(list);
              } else {
                ToastHelper toastHelper = ToastHelper.INSTANCE;
                String message = HomeFragment.this.getString(R.string.list_error_no_data);
                toastHelper.show(message);
              }
            }
          }
        }
      }

      @Override
      public TitleBean convertResponse(okhttp3.Response response) {
        // A null parse result is thrown as an exception, so the request fails instead of returning
        // a null bean to onSuccess.
        Object parsed = JsonParser.parse(response, TitleBean.class);
        if (parsed != null) {
          return (TitleBean) parsed;
        } else {
          throw new NullPointerException();
        }
      }
    });
  }

  /**
   * Same request flow as loadCaseList with a different category code, but it keeps up to five
   * items and sets no item type, because NewsAdapter uses a single row layout.
   */
  public final void loadKnowledgeList() {
    TitleBean.post("1", "knowledge", new AbsCallback<TitleBean>() {
      @Override
      public void onError(Response<TitleBean> response) {
        super.onError(response);
        if (HomeFragment.this.getHostActivity() != null) {
          ToastHelper.INSTANCE.show(R.string.list_error);
        }
      }

      @Override
      public void onFinish() {
        super.onFinish();
        if (HomeFragment.this.getHostActivity() != null) ;
      }

      @Override
      public void onStart(Request<TitleBean, ? extends Request> request) {
        super.onStart(request);
      }

      @Override
      public void onSuccess(Response<TitleBean> response) {
        if (HomeFragment.this.getHostActivity() != null) {
          TitleBean bean = response.body();
          if (bean != null) {
            List data = bean.getData();
            if (data != null) {
              if (!data.isEmpty()) {
                ArrayList list = new ArrayList();
                int size = data.size();

                // at most five entries
                for (int i = 0; i < size; ++i) {
                  list.add(data.get(i));
                  // The break runs after item 4 is added, so indexes 0 to 4 are kept: five items,
                  // or fewer when the reply is shorter.
                  if (i > 3) {
                    break;
                  }
                }

                HomeFragment.getKnowledgeAdapter(HomeFragment.this).setNewData(list);
              } else {
                ToastHelper toastHelper = ToastHelper.INSTANCE;
                String message = HomeFragment.this.getString(R.string.list_error_no_data);
                toastHelper.show(message);
              }
            }
          }
        }
      }

      @Override
      public TitleBean convertResponse(okhttp3.Response response) {
        Object parsed = JsonParser.parse(response, TitleBean.class);
        if (parsed != null) {
          return (TitleBean) parsed;
        } else {
          throw new NullPointerException();
        }
      }
    });
  }

  /**
   * Same flow as loadKnowledgeList, using the news category code and feeding newsAdapter.
   */
  public final void loadNewsList() {
    TitleBean.post("1", "indynews", new AbsCallback<TitleBean>() {
      @Override
      public void onError(Response<TitleBean> response) {
        super.onError(response);
        if (HomeFragment.this.getHostActivity() != null) {
          ToastHelper.INSTANCE.show(R.string.list_error);
        }
      }

      @Override
      public void onFinish() {
        super.onFinish();
        if (HomeFragment.this.getHostActivity() != null) ;
      }

      @Override
      public void onStart(Request<TitleBean, ? extends Request> request) {
        super.onStart(request);
      }

      @Override
      public void onSuccess(Response<TitleBean> response) {
        if (HomeFragment.this.getHostActivity() != null) {
          TitleBean bean = response.body();
          if (bean != null) {
            List data = bean.getData();
            if (data != null) {
              if (!data.isEmpty()) {
                ArrayList list = new ArrayList();
                int size = data.size();

                // at most five entries
                for (int i = 0; i < size; ++i) {
                  list.add(data.get(i));
                  // As in the knowledge list, the break comes after adding index 4, so at most
                  // five items are kept.
                  if (i > 3) {
                    break;
                  }
                }

                HomeFragment.getNewsAdapter(HomeFragment.this).setNewData(list);
              } else {
                ToastHelper toastHelper = ToastHelper.INSTANCE;
                String message = HomeFragment.this.getString(R.string.list_error_no_data);
                toastHelper.show(message);
              }
            }
          }
        }
      }

      @Override
      public TitleBean convertResponse(okhttp3.Response response) {
        Object parsed = JsonParser.parse(response, TitleBean.class);
        if (parsed != null) {
          return (TitleBean) parsed;
        } else {
          throw new NullPointerException();
        }
      }
    });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The cached views belong to the hierarchy that was just destroyed; clearing the cache makes
    // the next lookups find views in the new hierarchy instead.
    this.clearViewCache();
  }

  @Override
  public void loadData() {
    super.loadData();
    if (this.caseAdapter.getData().isEmpty()) {
      this.loadCaseList();
    }
    if (this.newsAdapter.getData().isEmpty()) {
      this.loadNewsList();
    }
    if (this.knowledgeAdapter.getData().isEmpty()) {
      this.loadKnowledgeList();
    }

  }

  @Override
  public void onClick(View view) {
    Integer clickedId;
    if (view != null) {
      clickedId = view.getId();
    } else {
      clickedId = null;
    }

    QMUIAlphaTextView button = (QMUIAlphaTextView) this.findCachedView(ViewIds.qmatv_mainSearch);
    int id = button.getId();
    if (clickedId == null || clickedId != id) {
      button = (QMUIAlphaTextView) this.findCachedView(ViewIds.qmatv_homeCaseMore);
      id = button.getId();
      if (clickedId == null || clickedId != id) {
        button = (QMUIAlphaTextView) this.findCachedView(ViewIds.qmatv_homeNewsMore);
        id = button.getId();
        if (clickedId == null || clickedId != id) {
          QMUIAlphaTextView knowledgeMore = (QMUIAlphaTextView) this.findCachedView(ViewIds.qmatv_homeKnowledgeMore);
          id = knowledgeMore.getId();
          if (clickedId != null) {
            if (clickedId == id) {
              // The knowledge and news screens both use NewsListFragment; the title string and the
              // same category code used by the home request decide which list it shows.
              this.getRouter().start(NewsListFragment.factory.create(this.repository.getString(R.string.homeKnowledgeTitle), "knowledge"));
            }
          }
        } else {
          this.getRouter().start(NewsListFragment.factory.create(this.repository.getString(R.string.homeNewsTitle), "indynews"));
        }
      } else {
        this.getRouter().start(new CaseListFragment());
      }
    } else {
      this.getRouter().start(new SearchFragment());
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_home, container, false);
    Iterator iterator = CollectionsKt.listOf(new Integer[]{R.id.qmatv_mainSearch, R.id.qmatv_homeCaseMore, R.id.qmatv_homeNewsMore, R.id.qmatv_homeKnowledgeMore}).iterator();

    while (iterator.hasNext()) {
      Number viewId = (Number) iterator.next();
      // The fragment itself is the listener for all four buttons, and onClick tells them apart by
      // view id.
      root.findViewById(viewId.intValue()).setOnClickListener((View.OnClickListener) this);
    }

    return root;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    this.setupServiceTabs();
    this.setupRecyclerViews();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }
  /**
   * Maps a resource id to the View found for it; it is created lazily by findCachedView and
   * emptied by clearViewCache.
   */
  public HashMap viewCache;
  @Override
  public void clearViewCache() {
    HashMap hashMap = this.viewCache;
    if (hashMap != null) {
      hashMap.clear();
    }
  }

  /**
   * Returns null while the fragment has no view and caches nothing in that case. A lookup that
   * finds no view stores null, and a null entry reads the same as a missing one, so the next call
   * searches the hierarchy again.
   */
  public View findCachedView(int resId) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View) this.viewCache.get(resId);
    if (view == null) {
      View rootView = this.getView();
      if (rootView == null) {
        view = null;
      } else {
        view = rootView.findViewById(resId);
        this.viewCache.put(resId, view);
      }
    }
    return view;
  }

  public HomeFragment() {
  }

  /**
   * Static accessors let the anonymous callbacks reach the fragment's fields through an explicit
   * instance.
   */
  public static final CaseAdapter getCaseAdapter(HomeFragment fragment) {
    return fragment.caseAdapter;
  }

  public static final NewsAdapter getKnowledgeAdapter(HomeFragment fragment) {
    return fragment.knowledgeAdapter;
  }

  public static final NewsAdapter getNewsAdapter(HomeFragment fragment) {
    return fragment.newsAdapter;
  }

  public static final DataRepository getRepository(HomeFragment fragment) {
    return fragment.repository;
  }

  public static final LinkedHashMap getServiceTabs(HomeFragment fragment) {
    return fragment.serviceTabs;
  }
}
