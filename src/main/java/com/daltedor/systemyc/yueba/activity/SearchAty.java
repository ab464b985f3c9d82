/*
 * Drives a search screen whose behaviour is fixed by an integer type read once in onCreate: 1
 * searches works, 2 matches, and 3 and 4 institutions. Typing goes to onRefreshAutoComplete, which
 * clears the shared suggestion list and posts a query; the reply in callBackData refills that
 * list. Submitting text, or tapping a hot or history chip, goes through onSearch, which fires
 * initSearch and records the text in the history store for the current type. The result reply
 * arrives in callBack, which installs the adapter for the type, and onItemClick later reads that
 * same adapter to open a detail screen or, for type 4, return the pick to the profile screen.
 */
package com.daltedor.systemyc.yueba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.R;
import com.daltedor.systemyc.yueba.adapter.GroupAdapter;
import com.daltedor.systemyc.yueba.adapter.SearchGridAdapter;
import com.daltedor.systemyc.yueba.adapter.SearchInstitutionAdapter;
import com.daltedor.systemyc.yueba.adapter.SearchListAdapter;
import com.daltedor.systemyc.yueba.adapter.SearchMatchAdapter;
import com.daltedor.systemyc.yueba.entity.Institution;
import com.daltedor.systemyc.yueba.entity.InstitutionClass;
import com.daltedor.systemyc.yueba.entity.Search;
import com.daltedor.systemyc.yueba.entity.SearchClass;
import com.daltedor.systemyc.yueba.entity.SearchMatch;
import com.daltedor.systemyc.yueba.entity.SearchMatchClass;
import com.daltedor.systemyc.yueba.entity.SearchWork;
import com.daltedor.systemyc.yueba.entity.SearchWorkClass;
import com.daltedor.systemyc.yueba.util.HttpUtilsHandler;
import com.daltedor.systemyc.yueba.util.LogUtil;
import com.daltedor.systemyc.yueba.util.UrlHandler;
import com.daltedor.systemyc.yueba.util.UserInfoShare;
import com.daltedor.systemyc.yueba.widget.SearchView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to the custom SearchView for suggestion refreshes and submitted searches, and to taps on
 * the result list. The handlers depend on the type field, so a new type needs cases in
 * initHistory, initAllData, initSearch, callBack, onSearch and onItemClick.
 */
public class SearchAty extends FragmentActivity implements
        SearchView.SearchViewListener, AdapterView.OnItemClickListener {

    /**
     * 搜索view
     */
    private SearchView searchView;

    /**
     * 热门搜索
     */
    private GridView myGridView;

    /**
     * Shared by the hot-search, suggestion and result requests, and created in onCreate before any
     * of them is sent.
     */
    private HttpUtilsHandler httpUtilsHandler;

    /**
     * 联想自动补全adapter
     */
    private ArrayAdapter<String> autoCompleteAdapter;
    /**
     * 默认提示框显示项的个数
     */
    private static int DEFAULT_HINT_SIZE = 8;
    /**
     * 提示框显示项的个数
     */
    private static int hintSize = DEFAULT_HINT_SIZE;
    /**
     * 自动补全数据库数据
     */
    private List<String> autoCompleteData;
    /**
     * 自动补全数据库数据(临时)
     */
    private List<String> dbData;

    /**
     * 热门搜索数据
     */
    private List<Search> list;
    /**
     * Built only when the hot-search reply arrives, so the hot grid's click handler relies on that
     * reply having filled it.
     */
    private SearchGridAdapter adapter;

    /**
     * Holds the history strings for the current type; initHistory replaces it with the stored
     * list, and onSearch clears and rebuilds it before writing it back.
     */
    ArrayList<String> historyList = new ArrayList<String>();
    /**
     * 历史搜索
     */
    private GridView historyGridView;

    /**
     * 历史搜索adapter
     */
    private GroupAdapter historyAdapter;

    /**
     * listview搜索结果
     */
    private ListView searchListView;

    /**
     * listview视频搜索adapter
     */
    private SearchListAdapter searchListAdapter;

    /**
     * Adapter for match results (type 2), set in callBack and read by onItemClick.
     */
    private SearchMatchAdapter searchMatchAdapter;

    /**
     * listview机构adapter
     */
    private SearchInstitutionAdapter searchInstitutionAdapter;

    /**
     * 视频的bean类
     */
    private List<SearchWork> searchWork;

    /**
     * 比赛的bean类
     */
    private List<SearchMatch> searchMatch;

    /**
     * 机构的bean类
     */
    private List<Institution> searchInstitution;


    /**
     * Search mode from UserInfoShare, fixed for the life of the screen: 1 works, 2 matches, 3
     * institutions, 4 institutions picked for the profile screen.
     */
    private int type;
    /**
     * Last request URL, overwritten by initAllData or initSearch just before sending; it keeps its
     * previous value if type is outside 1 to 4.
     */
    private String url;

    /**
     * Ids and name of the tapped result, kept only so onItemClick can pass them on; matchId is
     * reused for institutions.
     */
    private int workId;
    private int matchId;
    private String matchName;
    /**
     * hotSearch is hidden when the hot-search reply is empty, and searchBottom is hidden as soon
     * as a search starts.
     */
    private View hotSearch, searchBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        httpUtilsHandler = new HttpUtilsHandler();
        // type is read before init because initData and initHistory both depend on it.
        type = UserInfoShare.getType(getApplicationContext());
        // The suggestion adapter must exist before init hands it to searchView, so initSearchData
        // runs first; on this first call it only creates the empty list and adapter and sends no
        // request.
        initSearchData();
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        historyGridView = (GridView) findViewById(R.id.history_gridView);
        searchListView = (ListView) findViewById(R.id.searchListView);
        searchListView.setOnItemClickListener(this);
        searchBottom = findViewById(R.id.search_bottom);
        hotSearch = findViewById(R.id.hotSearch);
        myGridView = (GridView) findViewById(R.id.search_gridView);
        searchView = (SearchView) findViewById(R.id.main_search_layout);
        searchView.setSearchViewListener(this);
        // 设置adapter
        searchView.setAutoCompleteAdapter(autoCompleteAdapter);
        // Hot searches load asynchronously, so the grid stays empty until callback fills it.
        initData();
        initHistory();
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                searchBottom.setVisibility(View.GONE);
                // A hot chip searches its title directly, through the same flow as a submitted
                // query.
                onSearch(adapter.getItem(position).title);
            }
        });
        historyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // History chips hold the exact text that was submitted, so a stored type-1 entry
                // of the form "title- nickname" is searched again by title through the split in
                // onSearch.
                onSearch(historyAdapter.getItem(position));
            }
        });
    }

    /**
     * 加载历史搜索
     */
    private void initHistory() {
        // Types 3 and 4 read the same institution history, so both modes share one list of past
        // searches. Any other type sets no adapter and leaves the grid empty.
        switch (type) {
            case 1:
                historyList = UserInfoShare.read(getApplicationContext());
                // Only type 1 strips an empty entry, and only the first one found, because the
                // loop stops after one removal.
                for (int i = 0; i < historyList.size(); i++) {
                    if (historyList.get(i).isEmpty()) {
                        historyList.remove(i);
                        break;
                    }
                }
                // Drops the oldest entries at index 0 until 10 are left; for example, 12 stored
                // entries show as the newest 10.
                while (historyList.size() > 10) {
                    historyList.remove(0);
                }
                historyAdapter = new GroupAdapter(getApplicationContext(),
                        historyList);
                historyGridView.setAdapter(historyAdapter);
                break;
            case 2:
                historyList = UserInfoShare.readMatch(getApplicationContext());

                // onSearch appends new text at the end, so index 0 holds the oldest entry, and
                // trimming from the front keeps the newest 10.
                while (historyList.size() > 10) {
                    historyList.remove(0);
                }
                historyAdapter = new GroupAdapter(getApplicationContext(),
                        historyList);
                historyGridView.setAdapter(historyAdapter);
                break;
            case 3:
                historyList = UserInfoShare.readInstution(getApplicationContext());
                while (historyList.size() > 10) {
                    historyList.remove(0);
                }
                historyAdapter = new GroupAdapter(getApplicationContext(),
                        historyList);
                historyGridView.setAdapter(historyAdapter);
                break;
            case 4:
                historyList = UserInfoShare.readInstution(getApplicationContext());
                while (historyList.size() > 10) {
                    historyList.remove(0);
                }
                historyAdapter = new GroupAdapter(getApplicationContext(),
                        historyList);
                historyGridView.setAdapter(historyAdapter);
                break;
            default:
                break;
        }
    }

    /**
     * 加载视频搜索数据源
     */
    private void initSearchData() {
        // Both calls pass null. Because the suggestion list is still unset, getAutoCompleteData
        // only allocates it, so no request goes out with a null text.
        getAutoCompleteData(null);
        getResultData(null);
    }

    /**
     * 视频的数据源
     *
     * @param text
     */
    private void getResultData(String text) {
    }

    /**
     * 自动补全全部数据源
     *
     * @param text
     */
    private void getAutoCompleteData(String text) {
        // The first call only allocates the list and leaves it empty; each later call clears it
        // and sends a query whose reply refills it in callBackData. hintSize only sets the initial
        // capacity and does not cap how many suggestions are added.
        if (autoCompleteData == null) {
            // 初始化
            autoCompleteData = new ArrayList<String>(hintSize);
        } else {
            autoCompleteData.clear();
            initAllData(text);
        }
        if (autoCompleteAdapter == null) {
            // The adapter wraps autoCompleteData itself, so clearing and refilling that list and
            // then notifying updates the dropdown without creating a new adapter.
            autoCompleteAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, autoCompleteData);
        } else {
            // This notify shows the cleared list at once; the refilled list appears after the
            // notify in callBackData.
            autoCompleteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Set to true before each history update in onSearch and flipped to false when the submitted
     * text is already stored, so a duplicate is not appended.
     */
    private boolean have = true;
    /**
     * Receives the suggestion replies sent by initAllData and appends each returned title to
     * autoCompleteData, which getAutoCompleteData has already cleared.
     */
    HttpUtilsHandler.HttpNewDataCallback callBackData = new HttpUtilsHandler.HttpNewDataCallback() {

        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            Gson gson = new Gson();
            SearchWorkClass search = gson.fromJson(responseInfo.result
                    .toString(), SearchWorkClass.class);
            searchWork = search.list;
            for (int i = 0; i < searchWork.size(); i++) {
                // Type 1 suggestions also carry the author. For example, title "Rain" with
                // nickname "Echo" becomes "Rain- Echo", and onSearch later splits on "-" and
                // searches "Rain".
                if (type == 1) {
                    autoCompleteData.add(searchWork.get(i).title + "- "
                            + searchWork.get(i).nickname);

                } else {
                    autoCompleteData.add(searchWork.get(i).title);

                }

            }
            autoCompleteAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }

    };

    /**
     * 初始化所有的搜索数据
     */
    private void initAllData(String text) {
        // Analytics parameters for the "search" event. Type 2 adds none, so its event is logged
        // with an empty map.
        Map<String, String> map = new HashMap<String, String>();
        if (type == 1) {
            map.put("搜索类型", "搜索视频");
            // The typed text is passed to UrlHandler.handlUrl as given. The query string asks for
            // page 1 with a page size of 6.
            url = UrlHandler
                    .handlUrl(
                            "https://api.music-app.example/v1/workearch.form?&pageNow=1&text={0}&pageSize=6",
                            text);
        } else if (type == 2) {
            url = UrlHandler.handlUrl(
                    "https://api.music-app.example/v1/activitysersh.form?&pageNow=1&pageSize=6&text={0}",
                    text);
        } else if (type == 3) {
            // Types 3 and 4 call the same endpoint and differ here only in the analytics label.
            map.put("搜索类型", "互动搜索机构");
            url = UrlHandler.handlUrl(
                    "https://api.music-app.example/v1/agencyquery.form?&pageNow=1&pageSize=6&text={0}",
                    text);
        } else if (type == 4) {
            map.put("搜索类型", "绑定时搜索机构");
            url = UrlHandler.handlUrl(
                    "https://api.music-app.example/v1/agencyquery.form?&pageNow=1&pageSize=6&text={0}",
                    text);
        }

        MobclickAgent.onEvent(this, "search", map);
        httpUtilsHandler.send(HttpRequest.HttpMethod.POST, url, callBackData, this);
    }

    /**
     * 热门搜索栏初始化
     */
    private void initData() {
        // The hot list is requested per mode, with the type number itself as the query value.
        String url = UrlHandler
                .handlUrl(
                        "https://api.music-app.example/v1/popularactivities.form?type={0}",
                        type);
        httpUtilsHandler.send(HttpRequest.HttpMethod.POST, url, callback,
                getApplicationContext());
    }

    HttpUtilsHandler.HttpNewDataCallback callback = new HttpUtilsHandler.HttpNewDataCallback() {

        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            Gson gson = new Gson();
            SearchClass info = gson.fromJson(responseInfo.result.toString(),
                    SearchClass.class);
            list = info.list;
            // An empty hot list hides the whole hot-search section, but the adapter is still
            // created, so the grid always gets an adapter once the reply arrives.
            if (list.size() == 0) {
                hotSearch.setVisibility(View.GONE);
            }
            adapter = new SearchGridAdapter(getApplicationContext(), list);
            myGridView.setAdapter(adapter);
        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }
    };

    @Override
    public void onRefreshAutoComplete(String text) {
        // Each change of the typed text goes through getAutoCompleteData, which clears the old
        // suggestions before the new reply lands.
        getAutoCompleteData(text);
    }

    @Override
    public void onSearch(String text) {
        searchBottom.setVisibility(View.GONE);
        // Only the part before the first "-" is searched, which turns the type-1 suggestion "Rain-
        // Echo" into "Rain"; the full text is what goes into history below.
        initSearch(text.split("-")[0]);
        have = true;
        // Each case reloads the stored history, copies it into historyList, appends text only if
        // it is not already there, and writes the list back. The newest entry therefore ends up
        // last, which initHistory relies on when trimming from index 0.
        switch (type) {
            case 1:
                ArrayList<String> saveList = UserInfoShare
                        .read(getApplicationContext());
                historyList.clear();
                for (int i = 0; i < saveList.size(); i++) {
                    historyList.add(saveList.get(i).toString());
                    if (saveList.get(i).equals(text)) {
                        have = false;
                    }
                }
                if (have) {
                    historyList.add(text);
                }

                UserInfoShare.write(getApplicationContext(), historyList);
                break;
            case 2:
                ArrayList<String> saveMatchList = UserInfoShare
                        .readMatch(getApplicationContext());
                historyList.clear();
                for (int i = 0; i < saveMatchList.size(); i++) {
                    historyList.add(saveMatchList.get(i).toString());
                    if (saveMatchList.get(i).equals(text)) {
                        have = false;
                    }
                }
                if (have) {
                    historyList.add(text);
                }
                UserInfoShare.writeMatch(getApplicationContext(), historyList);
                break;
            case 3:
                ArrayList<String> saveInstutionList = UserInfoShare.readInstution(getApplicationContext());
                historyList.clear();
                for (int i = 0; i < saveInstutionList.size(); i++) {
                    historyList.add(saveInstutionList.get(i).toString());
                    if (saveInstutionList.get(i).equals(text)) {
                        have = false;
                    }
                }
                if (have) {
                    historyList.add(text);
                }
                UserInfoShare.writeInstution(getApplicationContext(), historyList);
            case 4:
                ArrayList<String> readInstution = UserInfoShare.readInstution(getApplicationContext());
                historyList.clear();
                for (int i = 0; i < readInstution.size(); i++) {
                    historyList.add(readInstution.get(i).toString());
                    if (readInstution.get(i).equals(text)) {
                        have = false;
                    }
                }
                if (have) {
                    historyList.add(text);
                }
                UserInfoShare.writeInstution(getApplicationContext(), historyList);
                //机构绑定
                break;
            default:
                break;
        }

    }

    /**
     * 搜索结果初始化
     */
    HttpUtilsHandler.HttpTypeCallback callBack = new HttpUtilsHandler.HttpTypeCallback() {

        // The type parameter is the one initSearch passed to send, and it shadows the field. Each
        // case parses the reply into its own class, installs a fresh adapter on the shared list
        // view and shows a toast when the list is empty. A type outside 1 to 4 leaves the previous
        // adapter in place.
        @Override
        public void onSuccess(int type, ResponseInfo<Object> responseInfo) {
            Gson gson = new Gson();
            switch (type) {
                case 1:
                    SearchWorkClass workClass = gson.fromJson(
                            responseInfo.result.toString(),
                            SearchWorkClass.class);
                    searchWork = workClass.list;
                    LogUtil.d("ss", "-------type1" + String.valueOf(searchWork));
                    searchListAdapter = new SearchListAdapter(
                            getApplicationContext(), searchWork);
                    searchListView.setAdapter(searchListAdapter);
                    // The adapter is set before the empty check, so an empty reply clears old
                    // results from the list as well as showing the toast.
                    if (searchWork.size() == 0) {
                        Toast.makeText(getApplicationContext(), "暂无该作品，请重新搜索",
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                case 2:
                    SearchMatchClass searchMatchClass = gson.fromJson(
                            responseInfo.result.toString(),
                            SearchMatchClass.class);
                    searchMatch = searchMatchClass.list;
                    searchMatchAdapter = new SearchMatchAdapter(
                            getApplicationContext(), searchMatch);
                    searchListView.setAdapter(searchMatchAdapter);
                    if (searchMatch.size() == 0) {
                        Toast.makeText(getApplicationContext(), "暂无该比赛，请重新搜索",
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                case 3:

                    InstitutionClass instutionClass = gson.fromJson(responseInfo.result.toString(), InstitutionClass.class);
                    searchInstitution = instutionClass.list;
                    LogUtil.d("ss", "-------type3" + String.valueOf(searchInstitution));
                    searchInstitutionAdapter = new SearchInstitutionAdapter(getApplicationContext(), searchInstitution);
                    searchListView.setAdapter(searchInstitutionAdapter);
                    if (searchInstitution.size() == 0) {
                        Toast.makeText(getApplicationContext(), "暂无该机构，请重新搜索", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 4:
                    // Type 4 parses the same institution reply as type 3; the two modes differ
                    // only at item click.
                    InstitutionClass bindInstutionClass = gson.fromJson(responseInfo.result.toString(), InstitutionClass.class);
                    searchInstitution = bindInstutionClass.list;
                    LogUtil.d("ss", "-------type3" + String.valueOf(searchInstitution));
                    searchInstitutionAdapter = new SearchInstitutionAdapter(getApplicationContext(), searchInstitution);
                    searchListView.setAdapter(searchInstitutionAdapter);
                    if (searchInstitution.size() == 0) {
                        Toast.makeText(getApplicationContext(), "暂无该机构，请重新搜索", Toast.LENGTH_LONG).show();
                    }
                    break;

            }

        }

        @Override
        public void onFailure(int type, HttpException error, String msg) {

        }
    };

    /**
     * 发起搜索请求
     *
     * @param text
     */
    private void initSearch(String text) {
        // Percent-encodes the text with the platform default charset, so spaces and non-ASCII
        // characters can go into the query string.
        String searchText = URLEncoder.encode(text);
        if (type == 1) {
            url = UrlHandler
                    .handlUrl(
                            "https://api.music-app.example/v1/workearch.form?&pageNow=1&text={0}&pageSize=6",
                            searchText);
        } else if (type == 2) {
            url = UrlHandler
                    .handlUrl(
                            "https://api.music-app.example/v1/activitysersh.form?&pageNow=1&pageSize=6&text={0}",
                            searchText);
        } else if (type == 3) {
            url = UrlHandler
                    .handlUrl(
                            "https://api.music-app.example/v1/agencyquery.form?&pageNow=1&pageSize=6&text={0}",
                            searchText);
        } else if (type == 4) {
            url = UrlHandler
                    .handlUrl(
                            "https://api.music-app.example/v1/agencyquery.form?&pageNow=1&pageSize=6&text={0}",
                            searchText);
        }
        // Passing type lets callBack pick the parser and adapter for this reply.
        httpUtilsHandler.send(type, HttpRequest.HttpMethod.POST, url, callBack, this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Each case reads from the adapter that callBack installed for the same type, and taps can
        // only happen after that reply has filled the list.
        switch (type) {
            case 1:
                workId = searchListAdapter.getItem(position).id;
                Intent intent = new Intent(SearchAty.this,
                        WorkDetailActivity.class);
                // Work details get the id as an intent extra, while match and institution screens
                // get it through UserInfoShare.setJoinId.
                intent.putExtra("id", workId);
                LogUtil.d("workId", "-----workId" + workId);
                startActivity(intent);
                break;
            case 2:
                matchId = searchMatchAdapter.getItem(position).id;
                Intent matchIntent = new Intent(this, InteractFirstDetailAty.class);
                UserInfoShare.setJoinId(getApplicationContext(), matchId);
                startActivity(matchIntent);
                break;
            case 3:

                matchId = searchInstitutionAdapter.getItem(position).id;
                Intent institutionIntent = new Intent(this, InteractSecondDetailAty.class);
                UserInfoShare.setJoinId(getApplicationContext(), matchId);
                startActivity(institutionIntent);
                break;
            case 4:
                matchId = searchInstitutionAdapter.getItem(position).id;
                // Type 4 also stores the institution title, so the profile screen receives both
                // the id and the name.
                matchName = searchInstitutionAdapter.getItem(position).title;

                Intent profileIntent = new Intent(this, ChangeInfoAty.class);
                UserInfoShare.setSearchJoinId(getApplicationContext(), matchId);
                UserInfoShare.setJoinName(getApplicationContext(), matchName);
                // Back to the profile screen that opened the school picker; its onResume takes them.
                profileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(profileIntent);


                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here is paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("搜索");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("搜索");
        MobclickAgent.onPause(this);
    }

}
