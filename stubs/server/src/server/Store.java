package server;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory state of the replacement backend server (the app's own backend cannot be had here).
 * It is read from the seed file stubs/server/seed.json (system property server.seed overrides the
 * path) at start and on reset; the field names here are the keys of that file.
 */
class Store {
    static class User {
        int id;
        String phone, password, token, nickname, headimg;
        int sex;
        String birth, matier, shortwords;
        int usertype, forbidden, instituteid;
        double money;
        String bankcard, bankname, bankphone;
        int salesman, notice, playtour, course;
        String addtime;
    }

    static class Instrument {
        int id;
        String title, addtime, updatetime;
    }

    static class Work {
        int id, userid;
        String title, desc;
        int instrumenttypeid;
        String addtime, videoUrl, faceImg;
        int playcounts, shares;
        boolean deleted;
    }

    /** A reward; a comment is a reward of 0. */
    static class Reward {
        int id, workid, userid;
        double money;
        String content;
        int paytype;
        String outtradeno;
        boolean paid, shielded;
        String addtime;
    }

    static class Reply {
        int id, rewardsid, userid;
        String content, addtime;
        int isread;
    }

    static class Follow {
        int from, to;
        String addtime;
    }

    /** A recommended (hot) work, with its recommendation text (page hot/details/{brief}). */
    static class Hot {
        int workid;
        String reason;
        int brief, trivia;
        String text;
        List<Integer> related = new ArrayList<>();
    }

    static class Course {
        int id;
        String title, description, faceimg, price;
    }

    /** One class of the timetable: type 0 this week, 1 next week; week 1..7 Monday..Sunday. */
    static class Lesson {
        int type, week;
        String course, schooltime;
    }

    static class Institution {
        int id;
        String title, description, img;
        int students;
        double score;
        String phone, addr, lat, lng, addtime;
        List<String> images = new ArrayList<>();
        List<Integer> best = new ArrayList<>();
        List<Course> courses = new ArrayList<>();
        List<Lesson> lessons = new ArrayList<>();
    }

    static class Match {
        int id;
        String title, description, startime, endtime, endt, faceimg;
        int instrumenttypeid;
        String address;
        double price;
        String star, beforejoin;
        int onsale;
        String addtime;
    }

    static class Banner {
        int id, location;
        String faceimg, addtime;
        int bindid;
    }

    static class Signup {
        int id, userid, matchid;
        String username;
        int sex, age;
        String matier, parent, pphone, address;
        double price;
        String outtradeno;
        boolean paid;
        String addtime;
    }

    static class Notice {
        int id;
        String title, faceImg, content, addtime;
        int target;
    }

    /** A balance record: usetype 1 reward (payer to payee), 2 sign-up, 3 withdrawal. */
    static class Record {
        int id, usetype, payer, payee;
        double money;
        String title, nickname, img, outtradeno;
        int paytype;
        String status, note, bankcard, bankphone, bankname, addtime;
    }

    static class Preset {
        String amount, content;
    }

    List<User> users = new ArrayList<>();
    List<Instrument> instruments = new ArrayList<>();
    List<Work> works = new ArrayList<>();
    List<Reward> rewards = new ArrayList<>();
    List<Reply> replies = new ArrayList<>();
    List<Follow> follows = new ArrayList<>();
    List<Hot> hot = new ArrayList<>();
    List<Institution> institutions = new ArrayList<>();
    List<Match> matches = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    List<Signup> signups = new ArrayList<>();
    List<Notice> notices = new ArrayList<>();
    List<Record> records = new ArrayList<>();
    List<Preset> presets = new ArrayList<>();
    /** Help pages share/problem2/{type}, by type. */
    Map<String, String> pages = new HashMap<>();

    // Made at run time only.
    List<Map<String, Object>> charges = new ArrayList<>();
    List<Map<String, Object>> feedback = new ArrayList<>();
    List<Map<String, Object>> bookings = new ArrayList<>();
    /** Uploaded files by request path (/v/{id}.mp4, /v/{id}.jpg, /img/{name}.jpg). */
    Map<String, byte[]> files = new HashMap<>();
    int nextId = 100;

    static Store load() {
        String path = System.getProperty("server.seed", "stubs/server/seed.json");
        try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, Store.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the server seed " + path, e);
        }
    }

    int newId() {
        return nextId++;
    }
}
