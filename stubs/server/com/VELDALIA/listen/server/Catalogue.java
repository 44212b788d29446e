/*
 * Stand-in for the app's backend (not the real service): the small catalogue the stand-in server
 * ships (categories, books, chapters, rankings, topics, operation lists, events, apps, prices) and
 * the generated media it serves (one silent constant-bitrate MP3, plain PNG covers).
 */
package com.VELDALIA.listen.server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Catalogue {

    static final class Book {
        long id;
        String name, author, broadcaster, summary, addtime;
        int typeid, chargtype, opertype, finished, hits, excelent, chapters, freeChapters;
        int bookPrice, vipBookPrice, chapterPrice, vipChapterPrice;
    }

    /** Categories: typeid → name. */
    static final Map<Integer, String> TYPES = new LinkedHashMap<Integer, String>();
    static final Map<Long, Book> BOOKS = new LinkedHashMap<Long, Book>();
    /** Topics (specials): bannerid → title, books. */
    static final Map<Integer, String> TOPICS = new LinkedHashMap<Integer, String>();
    static final Map<Integer, long[]> TOPIC_BOOKS = new LinkedHashMap<Integer, long[]>();
    /** Operation lists: typeid → name, books. */
    static final Map<Integer, String> OPERATIONS = new LinkedHashMap<Integer, String>();
    static final Map<Integer, long[]> OPERATION_BOOKS = new LinkedHashMap<Integer, long[]>();
    /** Rankings: rid → name (ordering in {@link #rank}). */
    static final Map<Integer, String> RANKS = new LinkedHashMap<Integer, String>();
    /** Events: activityid → title, summary. */
    static final Map<Integer, String[]> EVENTS = new LinkedHashMap<Integer, String[]>();
    /** Daily tasks: taskid → name, coupon reward (taskfinish ids 1 share, 3 collect, 4 play). */
    static final Map<Integer, Object[]> TASKS = new LinkedHashMap<Integer, Object[]>();
    /** Lottery prizes: coupons won (0 = nothing) and their names. */
    static final int[] PRIZES = { 0, 5, 10, 20, 0, 50 };
    static final String[] PRIZE_NAMES = { "谢谢参与", "5听券", "10听券", "20听券", "再接再厉", "50听券" };

    /** Audio: 60 s of silent MPEG-1 Layer III, mono, 48 kHz, 32 kbit/s = 2500 frames of 96 bytes. */
    static final int AUDIO_SECONDS = 60;
    static final byte[] AUDIO = silentMp3(2500);

    static {
        TYPES.put(1, "小说");
        TYPES.put(2, "评书");
        TYPES.put(3, "相声");
        // id, name, author, broadcaster, type, chargtype, opertype, finished, hits, excelent,
        // chapters, free chapters, book price, VIP book price, chapter price, VIP chapter price
        book(1001, "山间夜话", "林木", "青禾", 1, 0, 0, 1, 9800, 92, 45, 45, 0, 0, 0, 0, "2024-03-01",
                "山村里的夜晚故事，一夜一篇。");
        book(1002, "城南旧事新说", "周南", "老梁", 2, 0, 0, 0, 5600, 85, 12, 12, 0, 0, 0, 0, "2024-06-12",
                "老城南的街巷人物，连载中。");
        book(1003, "星河旅人", "秦远", "白鹭", 1, 1, 0, 1, 7700, 95, 12, 2, 300, 200, 0, 0, "2024-01-20",
                "一艘飞船上的漫长旅程。整本购买，VIP免费。");
        book(1004, "江湖夜雨十年灯", "孟川", "老梁", 2, 3, 0, 0, 8800, 90, 60, 5, 0, 0, 10, 5, "2024-05-18",
                "刀光剑影里的十年江湖。按章购买。");
        book(1005, "笑谈古今", "郭言", "于乐", 3, 2, 0, 1, 4300, 80, 8, 1, 500, 400, 0, 0, "2023-11-02",
                "古今趣事，笑谈一番。整本购买。");
        book(1006, "海上来信", "许帆", "白鹭", 1, 4, 0, 0, 3900, 88, 20, 3, 0, 0, 8, 0, "2024-07-07",
                "一封封从海上寄来的信。按章购买，VIP免费。");
        TOPICS.put(1, "夜读时光");
        TOPIC_BOOKS.put(1, new long[] { 1001, 1002, 1005 });
        TOPICS.put(2, "长篇连播");
        TOPIC_BOOKS.put(2, new long[] { 1004, 1006 });
        TOPICS.put(3, "经典好书");
        TOPIC_BOOKS.put(3, new long[] { 1003, 1001 });
        OPERATIONS.put(1, "编辑推荐");
        OPERATION_BOOKS.put(1, new long[] { 1003, 1004, 1001 });
        OPERATIONS.put(2, "免费专区");
        OPERATION_BOOKS.put(2, new long[] { 1001, 1002 });
        RANKS.put(1, "人气榜");
        RANKS.put(2, "新书榜");
        RANKS.put(3, "好评榜");
        EVENTS.put(1, new String[] { "读书月打卡", "连续签到七天，赢取听券。" });
        EVENTS.put(2, new String[] { "听书评论有奖", "发表书评，参与抽奖。" });
        TASKS.put(1, new Object[] { "分享一本书", 5 });
        TASKS.put(3, new Object[] { "收藏一本书", 3 });
        TASKS.put(4, new Object[] { "收听一个章节", 2 });
    }

    private static void book(long id, String name, String author, String broadcaster, int typeid,
            int chargtype, int opertype, int finished, int hits, int excelent, int chapters, int free,
            int bookPrice, int vipBookPrice, int chapterPrice, int vipChapterPrice, String addtime,
            String summary) {
        Book b = new Book();
        b.id = id;
        b.name = name;
        b.author = author;
        b.broadcaster = broadcaster;
        b.typeid = typeid;
        b.chargtype = chargtype;
        b.opertype = opertype;
        b.finished = finished;
        b.hits = hits;
        b.excelent = excelent;
        b.chapters = chapters;
        b.freeChapters = free;
        b.bookPrice = bookPrice;
        b.vipBookPrice = vipBookPrice;
        b.chapterPrice = chapterPrice;
        b.vipChapterPrice = vipChapterPrice;
        b.addtime = addtime;
        b.summary = summary;
        BOOKS.put(id, b);
    }

    static List<Book> books(long[] ids) {
        List<Book> list = new ArrayList<Book>();
        for (long id : ids) {
            list.add(BOOKS.get(id));
        }
        return list;
    }

    static List<Book> byType(int typeid) {
        List<Book> list = new ArrayList<Book>();
        for (Book b : BOOKS.values()) {
            if (b.typeid == typeid) list.add(b);
        }
        return list;
    }

    /** Search by keyword in name, author, broadcaster and category. */
    static List<Book> search(String keyword) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase();
        List<Book> list = new ArrayList<Book>();
        for (Book b : BOOKS.values()) {
            String text = (b.name + " " + b.author + " " + b.broadcaster + " " + TYPES.get(b.typeid)).toLowerCase();
            if (text.contains(k)) list.add(b);
        }
        return list;
    }

    /** Ranking 1 by hits, 2 newest first, 3 by rating. */
    static List<Book> rank(final int rid) {
        List<Book> list = new ArrayList<Book>(BOOKS.values());
        Collections.sort(list, new Comparator<Book>() {
            public int compare(Book a, Book b) {
                return rid == 2 ? b.addtime.compareTo(a.addtime) : rid == 3 ? b.excelent - a.excelent : b.hits - a.hits;
            }
        });
        return list;
    }

    /** Whether chapter index (1-based) of the book is charged at all. */
    static boolean charged(Book b, int index) {
        return b.chargtype != 0 && index > b.freeChapters;
    }

    static long chapterId(Book b, int index) {
        return b.id * 1000 + index;
    }

    static String chapterName(Book b, int index) {
        return b.name + " 第" + index + "集";
    }

    // ---- generated media ----

    private static byte[] silentMp3(int frames) {
        byte[] frame = new byte[96];
        // MPEG-1 Layer III, no CRC, 32 kbit/s, 48 kHz, no padding, mono; side info and data zero.
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x14;
        frame[3] = (byte) 0xC0;
        ByteArrayOutputStream out = new ByteArrayOutputStream(frames * frame.length);
        for (int i = 0; i < frames; i++) {
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }

    /** A plain 24x32 PNG in one colour picked from the seed. */
    static byte[] cover(long seed) {
        int w = 24, h = 32;
        int rgb = (int) (seed * 2654435761L) & 0xFFFFFF;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, p = 0; y < h; y++) {
            raw[p++] = 0;
            for (int x = 0; x < w; x++) {
                raw[p++] = (byte) (rgb >> 16);
                raw[p++] = (byte) (rgb >> 8);
                raw[p++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[raw.length + 64];
        int n = d.deflate(buf);
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 }, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes();
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
