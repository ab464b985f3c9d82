/*
 * Keeps small pieces of app state in Android SharedPreferences, so they survive restarts and can
 * be handed between screens. Most values have a setter and a getter that share one preference
 * file, and the file has the same name as its key, so each value sits in its own file; user_info
 * and xy are the exceptions, each holding two keys. Objects such as the logged-in User and the
 * balance list are stored as Gson JSON strings, and lists are stored as SaveList Base64 text.
 * Every write uses apply(), so a get that follows a set in the same process already sees the new
 * value while the disk write finishes in the background.
 */
package com.daltedor.systemyc.yueba.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.daltedor.systemyc.yueba.entity.BalanceList;
import com.daltedor.systemyc.yueba.entity.User;
import com.daltedor.systemyc.yueba.zhidingyu.SaveList;

import java.util.ArrayList;

/**
 *  类名：UserInfoShare
 *   功能：存取信息，封装信息
 */
public class UserInfoShare {
    /**
     * In-memory copies of the logged-in user's id and token. Only login sets them, and nothing
     * here reloads them from user_info or clears them. After a process restart they stay 0 and
     * null until login runs again, even when isLogin returns true.
     */
    public static int userId = 0;
    public static String token;

    /**
     * 用户信息保存
     *
     * @param context
     * @param user
     */
    public static void login(Context context, User user) {
        // user_info is shared with cancleLogin, isLogin and getUserInfo: the info key holds the
        // User as JSON and is_login holds the flag.
        SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("info", new Gson().toJson(user));
        editor.putBoolean("is_login", true);
        editor.apply();
        // The editor is applied before user.main is read. A null user or a null main therefore
        // throws here, after the JSON and the login flag have already been queued for saving.
        userId = user.main.id;
        token = user.main.token;
    }

    /**
     * 账号余额
     *
     * @param context
     * @param BalanceList
     */
    public static void Balance(Context context, BalanceList BalanceList) {
        // Saved in its own BalanceList file under the key info, and read back by getBalanceList;
        // each call replaces the previous list as a whole.
        SharedPreferences sp = context.getSharedPreferences("BalanceList", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("info", new Gson().toJson(BalanceList));
        editor.apply();
    }

    /**
     * 加入者信息保存
     *
     * @param context
     */
    public static void JoinInfo(Context context, String name, String sex, String age, String special, String parent, String phone, String address) {
        // Each call rewrites all seven keys of the JoinInfo file, and a null argument removes that
        // key. No method in this class reads these keys back.
        SharedPreferences sp = context.getSharedPreferences("JoinInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("name", name);
        editor.putString("sex", sex);
        editor.putString("age", age);
        editor.putString("special", special);
        editor.putString("parent", parent);
        editor.putString("phone", phone);
        editor.putString("address", address);
        editor.apply();
    }

    /**
     * 发布工作的ID
     *
     * @param context
     * @param UserWorkId
     */
    public static void setUserWorkId(Context context, int UserWorkId) {
        SharedPreferences sp = context.getSharedPreferences("UserWorkId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("UserWorkId", UserWorkId);
        editor.apply();
    }

    /**
     * 保存某个工作的ID，查看报名信息
     *
     * @param context
     * @param joinId
     */
    public static void setJoinId(Context context, int joinId) {
        // setJoinId, setSearchJoinId, setWorkId and setUserWorkId each use their own file, so
        // saving one id never changes the others.
        SharedPreferences sp = context.getSharedPreferences("joinId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("joinId", joinId);
        editor.apply();
    }

    /**
     * 从搜索结果列表点进去的Id
     *
     * @param context
     * @param SearchJoinId
     */
    public static void setSearchJoinId(Context context, int SearchJoinId) {
        SharedPreferences sp = context.getSharedPreferences("SearchJoinId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("SearchJoinId", SearchJoinId);
        editor.apply();
    }

    /**
     * 保存某个我的报名工作的名称
     *
     * @param context
     * @param JoinName
     */
    public static void setJoinName(Context context, String JoinName) {
        SharedPreferences sp = context.getSharedPreferences("JoinName", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("JoinName", JoinName);
        editor.apply();
    }

    /**
     * 热门推荐标记
     *
     * @param context
     * @param HotFirst
     */
    public static void setHotFirst(Context context, boolean HotFirst) {
        // getHotFirst defaults to true, so the flag reads as set until this method stores false.
        SharedPreferences sp = context.getSharedPreferences("HotFirst", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("HotFirst", HotFirst);
        editor.apply();
    }

    /**
     * 付款类型
     *
     * @param context
     * @param payType
     */
    public static void setPayType(Context context, int payType) {
        SharedPreferences sp = context.getSharedPreferences("payType", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("payType", payType);
        editor.apply();
    }

    /**
     * 工作的ID
     *
     * @param context
     * @param WorkId
     */
    public static void setWorkId(Context context, int WorkId) {
        SharedPreferences sp = context.getSharedPreferences("WorkId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("WorkId", WorkId);
        editor.apply();
    }

    /**
     * 运行标记
     *
     * @param context
     * @param run
     */
    public static void setIsRun(Context context, boolean run) {
        // Read back by getRun, which returns false until this method stores true.
        SharedPreferences sp = context.getSharedPreferences("run", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("run", run);
        editor.apply();
    }

    /**
     * Read back by getNewId, which returns 0 when nothing is stored, so a saved id of 0 and no id
     * at all look the same.
     */
    public static void setNewId(Context context, int newId) {
        SharedPreferences sp = context.getSharedPreferences("newId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("newId", newId);
        editor.apply();
    }

    public static void setNewType(Context context, int newType) {
        SharedPreferences sp = context.getSharedPreferences("newType", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("newType", newType);
        editor.apply();
    }

    /**
     * Despite its name this is a setter: it writes the flag that getFirst reads. getFirst answers
     * true until false has been stored here.
     */
    public static void isFirst(Context context, boolean isFirst) {
        SharedPreferences sp = context.getSharedPreferences("isFirst", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isFirst", isFirst);
        editor.apply();
    }

    /**
     * getFirstRun reads this key with a default of true, so a fresh install sees true before
     * anything is written.
     */
    public static void setFirstRun(Context context, boolean FirstRun) {
        SharedPreferences sp = context.getSharedPreferences("FirstRun", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("FirstRun", FirstRun);
        editor.apply();
    }

    /**
     * 保存登录账号
     *
     * @param context
     * @param loginAccount
     */
    public static void setLoginAccount(Context context, String loginAccount) {
        // The account is kept in a file and under a key that are both named LoadingNum.
        // getLoginAccount must use the same name, or it reads the empty-string default.
        SharedPreferences sp = context.getSharedPreferences("LoadingNum", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("LoadingNum", loginAccount);
        editor.apply();
    }

    public static void setAccessToken(Context context, String accessToken) {
        // Stored apart from the static token field that login sets; neither one updates the other.
        SharedPreferences sp = context.getSharedPreferences("accessToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("accessToken", accessToken);
        editor.apply();
    }

    public static void setHave(Context context, boolean have) {
        SharedPreferences sp = context.getSharedPreferences("have", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("have", have);
        editor.apply();
    }

    /**
     * 类型
     *
     * @param context
     * @param type
     */
    public static void setType(Context context, int type) {
        SharedPreferences sp = context.getSharedPreferences("type", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("type", type);
        editor.apply();
    }

    /**
     * InstrumentTypeId
     *
     * @param context
     * @param instrumenttypeid
     */
    public static void setInstrumenttypeid(Context context, int instrumenttypeid) {
        SharedPreferences sp = context.getSharedPreferences("instrumenttypeid", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("instrumenttypeid", instrumenttypeid);
        editor.apply();
    }

    /**
     * The price is a boxed Float, so passing null throws a NullPointerException when it is unboxed
     * for putFloat. The value is read back by getPrice, from the same price file.
     */
    public static void setJoinPrice(Context context, Float price) {
        SharedPreferences sp = context.getSharedPreferences("price", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat("price", price);
        editor.apply();
    }

    /**
     * getScreen returns 1, not 0, when nothing has been saved.
     */
    public static void setScreen(Context context, int screen) {
        SharedPreferences sp = context.getSharedPreferences("screen", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("screen", screen);
        editor.apply();
    }

    public static void setDistance(Context context, float distance) {
        SharedPreferences sp = context.getSharedPreferences("distance", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat("distance", distance);
        editor.apply();
    }

    /**
     * x and y go into the one xy file in a single apply, so getX and getY read the pair from the
     * latest call together.
     */
    public static void setXY(Context context, float x, float y) {
        SharedPreferences sp = context.getSharedPreferences("xy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat("x", x);
        editor.putFloat("y", y);
        editor.apply();
    }

    /**
     * 取消登录
     *
     * @param context
     */
    public static void cancleLogin(Context context) {
        // Logout writes an empty string to info instead of removing the key. The static userId and
        // token keep their values.
        SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_login", false);
        // getUserInfo only checks for null, so it hands this empty string to Gson. Gson's fromJson
        // returns null for empty input, and the caller gets null, just as on a fresh install.
        editor.putString("info", "");
        editor.apply();
    }

    /**
     * 判断是否登录
     *
     * @param context
     * @return
     */
    public static boolean isLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // Reads only the flag; it does not check whether info still holds a user.
        return sp.getBoolean("is_login", false);
    }


    /**
     * 获取用户的信息
     *
     * @param context
     * @return
     */
    public static User getUserInfo(Context context) {
        User user = null;
        SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // A null result means no user was ever saved; Gson is then skipped and null is returned.
        String info = sp.getString("info", null);
        if (info != null) {
            Gson gson = new Gson();
            user = gson.fromJson(info, User.class);
        }

        return user;
    }

    /**
     * 获取用户的余额信息
     *
     * @param context
     * @return
     */
    public static BalanceList getBalanceList(Context context) {
        BalanceList BalanceList = null;
        SharedPreferences sp = context.getSharedPreferences("BalanceList", Context.MODE_PRIVATE);
        String info = sp.getString("info", null);
        if (info != null) {
            Gson gson = new Gson();
            // BalanceList.class still names the type even though a local variable has the same
            // name, because a class literal always takes a type.
            BalanceList = gson.fromJson(info, BalanceList.class);
        }

        return BalanceList;
    }

    /**
     * 获取某个工作的ID
     *
     * @param context
     * @return
     */
    public static int getJoinId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("joinId", Context.MODE_PRIVATE);
        // Returns 0 when no id has been saved.
        return sp.getInt("joinId", 0);
    }

    /**
     * 从搜索结果列表点击获取的ID
     *
     * @param context
     * @return
     */
    public static int getSearchJoinId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("SearchJoinId", Context.MODE_PRIVATE);
        return sp.getInt("SearchJoinId", 0);
    }

    /**
     * 获取登录账号
     *
     * @param context
     * @return
     */
    public static String getLoginAccount(Context context) {
        SharedPreferences sp = context.getSharedPreferences("LoadingNum", Context.MODE_PRIVATE);
        return sp.getString("LoadingNum", "");
    }

    public static String getAccessToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("accessToken", Context.MODE_PRIVATE);
        return sp.getString("accessToken", "");
    }

    /**
     * 获取发布工作的ID
     *
     * @param context
     * @return
     */
    public static int getUserWorkId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("UserWorkId", Context.MODE_PRIVATE);
        return sp.getInt("UserWorkId", 0);
    }

    public static boolean getRun(Context context) {
        SharedPreferences sp = context.getSharedPreferences("run", Context.MODE_PRIVATE);
        return sp.getBoolean("run", false);
    }

    /**
     * 工作的ID
     *
     * @param context
     * @return
     */
    public static int getWorkId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("WorkId", Context.MODE_PRIVATE);
        return sp.getInt("WorkId", 0);
    }

    public static int getNewType(Context context) {
        SharedPreferences sp = context.getSharedPreferences("newType", Context.MODE_PRIVATE);
        return sp.getInt("newType", 0);
    }

    /**
     * 付款类型
     *
     * @param context
     * @return
     */
    public static int getPayType(Context context) {
        SharedPreferences sp = context.getSharedPreferences("payType", Context.MODE_PRIVATE);
        return sp.getInt("payType", 0);
    }

    public static int getNewId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("newId", Context.MODE_PRIVATE);
        return sp.getInt("newId", 0);
    }

    public static boolean getFirst(Context context) {
        SharedPreferences sp = context.getSharedPreferences("isFirst", Context.MODE_PRIVATE);
        return sp.getBoolean("isFirst", true);
    }

    public static boolean getFirstRun(Context context) {
        SharedPreferences sp = context.getSharedPreferences("FirstRun", Context.MODE_PRIVATE);
        return sp.getBoolean("FirstRun", true);
    }

    public static boolean getHotFirst(Context context) {
        SharedPreferences sp = context.getSharedPreferences("HotFirst", Context.MODE_PRIVATE);
        return sp.getBoolean("HotFirst", true);
    }

    public static boolean getHave(Context context) {
        SharedPreferences sp = context.getSharedPreferences("have", Context.MODE_PRIVATE);
        return sp.getBoolean("have", false);
    }

    public static int getInstrumenttypeid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("instrumenttypeid", Context.MODE_PRIVATE);
        return sp.getInt("instrumenttypeid", 0);
    }

    public static float getDistance(Context context) {
        SharedPreferences sp = context.getSharedPreferences("distance", Context.MODE_PRIVATE);
        return sp.getFloat("distance", 0);
    }

    public static int getType(Context context) {
        SharedPreferences sp = context.getSharedPreferences("type", Context.MODE_PRIVATE);
        return sp.getInt("type", 0);
    }

    public static float getPrice(Context context) {
        SharedPreferences sp = context.getSharedPreferences("price", Context.MODE_PRIVATE);
        return sp.getFloat("price", 0);
    }

    public static int getScreen(Context context) {
        SharedPreferences sp = context.getSharedPreferences("screen", Context.MODE_PRIVATE);
        return sp.getInt("screen", 1);
    }

    public static String getJoinName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("JoinName", Context.MODE_PRIVATE);
        return sp.getString("JoinName", "");
    }

    public static float getX(Context context) {
        SharedPreferences sp = context.getSharedPreferences("xy", Context.MODE_PRIVATE);
        return sp.getFloat("x", 0);
    }

    public static float getY(Context context) {
        SharedPreferences sp = context.getSharedPreferences("xy", Context.MODE_PRIVATE);
        return sp.getFloat("y", 0);
    }

    /**
     * SaveList serializes the list with Java object streams and keeps it as Base64 text under
     * history. Its elements must be Serializable, or the text cannot be read back later.
     */
    public static void write(Context context, ArrayList showSceneList) {
        SharedPreferences sp = context.getSharedPreferences("history", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String liststr = SaveList.SceneList2String(showSceneList);
        editor.putString("history", liststr);
        editor.apply();
    }

    public static ArrayList read(Context context) {
        SharedPreferences sp = context.getSharedPreferences("history", Context.MODE_PRIVATE);
        // With nothing saved the string is empty and decodes to zero bytes. The ObjectInputStream
        // constructor then hits end of stream, and String2SceneList returns null, so callers must
        // handle a null list.
        String liststr = sp.getString("history", "");
        // The cast holds because write stores an ArrayList; any other List type saved under this
        // key would throw ClassCastException.
        ArrayList showSceneList = (ArrayList) SaveList.String2SceneList(liststr);
        return showSceneList;
    }

    /**
     * Same scheme as write and read, but in the match file, so the two lists never overwrite each
     * other.
     */
    public static void writeMatch(Context context, ArrayList showSceneList) {
        SharedPreferences sp = context.getSharedPreferences("match", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String liststr = SaveList.SceneList2String(showSceneList);
        editor.putString("match", liststr);
        editor.apply();
    }

    public static ArrayList readMatch(Context context) {
        SharedPreferences sp = context.getSharedPreferences("match", Context.MODE_PRIVATE);
        String liststr = sp.getString("match", "");
        ArrayList showSceneList = (ArrayList) SaveList.String2SceneList(liststr);
        return showSceneList;
    }

    /**
     * A third, independent list, stored in the Instution file under a key with the same name.
     */
    public static void writeInstution(Context context, ArrayList showSceneList) {
        SharedPreferences sp = context.getSharedPreferences("Instution", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String liststr = SaveList.SceneList2String(showSceneList);
        editor.putString("Instution", liststr);
        editor.apply();
    }

    public static ArrayList readInstution(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Instution", Context.MODE_PRIVATE);
        String liststr = sp.getString("Instution", "");
        ArrayList showSceneList = (ArrayList) SaveList.String2SceneList(liststr);
        return showSceneList;
    }
}
