/*
 * Hands each call from the bound keyboard straight to the system-installed pinyin engine through
 * JNA, using a dictionary found under /usr/lib. The platform's service instead calls its own JNI
 * library and opens the dictionary packaged in its raw resources.
 */
package com.aldenex.pinyin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.NativeLongByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform pinyin IME's decoder service: the keyboard binds it and calls
 * {@link IPinyinDecoderService}; every call is handed on to Debian's pinyin engine
 * (libgooglepinyin0) through JNA, with Debian's system dictionary and a user dictionary in the
 * app's files dir.
 */
public class PinyinDecoderService extends Service {
    /** 候选词缓冲长度 (整句最多 40 个字) */
    private static final int MAX_CHOICE_LEN = 64;
    /** 预测所用上文的最大字数, 预测结果每项的缓冲长度为其加一 */
    private static final int MAX_PREDICT_SIZE = 7;

    /**
     * The engine's C functions (pinyinime.h); size_t is NativeLong, char16 buffers are char[].
     */
    interface GooglePinyin extends Library {
        GooglePinyin LIB = Native.load("googlepinyin", GooglePinyin.class);

        byte im_open_decoder(String sysDict, String usrDict);

        void im_close_decoder();

        NativeLong im_search(byte[] spsBuf, NativeLong spsLen);

        NativeLong im_delsearch(NativeLong pos, boolean isPosInSplid, boolean clearFixedThisStep);

        void im_reset_search();

        Pointer im_get_sps_str(NativeLongByReference decodedLen);

        Pointer im_get_candidate(NativeLong candId, char[] candStr, NativeLong maxLen);

        NativeLong im_get_spl_start_pos(PointerByReference splStart);

        NativeLong im_choose(NativeLong candId);

        NativeLong im_get_fixed_len();

        NativeLong im_get_predicts(char[] hisBuf, PointerByReference preBuf);
    }

    private final List<String> predicts = new ArrayList<String>();

    private final IPinyinDecoderService.Stub binder = new IPinyinDecoderService.Stub() {
        @Override
        public void imResetSearch() {
            GooglePinyin.LIB.im_reset_search();
        }

        @Override
        public int imSearch(byte[] pyBuf, int pyLen) {
            return GooglePinyin.LIB.im_search(pyBuf, new NativeLong(pyLen)).intValue();
        }

        @Override
        public int imDelSearch(int pos, boolean isPosInSpl, boolean clearFixedThisStep) {
            return GooglePinyin.LIB.im_delsearch(new NativeLong(pos), isPosInSpl, clearFixedThisStep).intValue();
        }

        @Override
        public int imChoose(int choiceId) {
            return GooglePinyin.LIB.im_choose(new NativeLong(choiceId)).intValue();
        }

        @Override
        public int[] imGetSplStart() {
            PointerByReference starts = new PointerByReference();
            int count = GooglePinyin.LIB.im_get_spl_start_pos(starts).intValue();
            int[] result = new int[count + 2];
            result[0] = count;
            if (starts.getValue() != null) {
                short[] values = starts.getValue().getShortArray(0, count + 1);
                for (int i = 0; i <= count; i++) {
                    result[i + 1] = values[i] & 0xffff;
                }
            }
            return result;
        }

        @Override
        public String imGetPyStr(boolean decoded) {
            NativeLongByReference decodedLen = new NativeLongByReference();
            String str = GooglePinyin.LIB.im_get_sps_str(decodedLen).getString(0, "US-ASCII");
            return decoded ? str.substring(0, decodedLen.getValue().intValue()) : str;
        }

        @Override
        public int imGetPyStrLen(boolean decoded) {
            return imGetPyStr(decoded).length();
        }

        @Override
        public String imGetChoice(int choiceId) {
            char[] buf = new char[MAX_CHOICE_LEN];
            if (GooglePinyin.LIB.im_get_candidate(new NativeLong(choiceId), buf, new NativeLong(buf.length)) == null) {
                return "";
            }
            return fromChar16(buf, 0, buf.length);
        }

        @Override
        public int imGetFixedLen() {
            return GooglePinyin.LIB.im_get_fixed_len().intValue();
        }

        @Override
        public List<String> imGetChoiceList(int start, int num, int fixedLen) {
            List<String> list = new ArrayList<String>();
            for (int i = start; i < start + num; i++) {
                String choice = imGetChoice(i);
                // 整句候选含已选定的前缀, 列表中只显示其余部分
                list.add(i == 0 ? choice.substring(Math.min(fixedLen, choice.length())) : choice);
            }
            return list;
        }

        @Override
        public int imGetPredictsNum(String context) {
            String history = context.length() > MAX_PREDICT_SIZE
                    ? context.substring(context.length() - MAX_PREDICT_SIZE) : context;
            char[] hisBuf = (history + '\0').toCharArray();
            PointerByReference rows = new PointerByReference();
            int count = GooglePinyin.LIB.im_get_predicts(hisBuf, rows).intValue();
            predicts.clear();
            if (count > 0) {
                // 结果为 count 行, 每行 MAX_PREDICT_SIZE + 1 个 char16, 以 0 结尾
                short[] values = rows.getValue().getShortArray(0, count * (MAX_PREDICT_SIZE + 1));
                char[] chars = new char[values.length];
                for (int i = 0; i < values.length; i++) {
                    chars[i] = (char) values[i];
                }
                for (int i = 0; i < count; i++) {
                    predicts.add(fromChar16(chars, i * (MAX_PREDICT_SIZE + 1), MAX_PREDICT_SIZE + 1));
                }
            }
            return count;
        }

        @Override
        public List<String> imGetPredictList(int start, int num) {
            return new ArrayList<String>(predicts.subList(Math.min(start, predicts.size()),
                    Math.min(start + num, predicts.size())));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        String sysDict = findSystemDictionary();
        String usrDict = new File(getFilesDir(), "usr_dict.dat").getPath();
        // If no dictionary is found or the engine cannot open it, creating the service throws. The
        // platform service never throws here: it just records that its decoder failed to
        // initialise.
        if (sysDict == null || GooglePinyin.LIB.im_open_decoder(sysDict, usrDict) == 0) {
            throw new IllegalStateException("cannot open the pinyin decoder (dictionary " + sysDict + ")");
        }
    }

    @Override
    public void onDestroy() {
        GooglePinyin.LIB.im_close_decoder();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Debian's dictionary, /usr/lib/&lt;multiarch&gt;/googlepinyin/data/dict_pinyin.dat.
     */
    private static String findSystemDictionary() {
        File[] dirs = new File("/usr/lib").listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                File dict = new File(dir, "googlepinyin/data/dict_pinyin.dat");
                if (dict.isFile()) {
                    return dict.getPath();
                }
            }
        }
        return null;
    }

    /** 0 结尾的 char16 串 */
    private static String fromChar16(char[] buf, int offset, int max) {
        int end = offset;
        while (end < offset + max && buf[end] != 0) {
            end++;
        }
        return new String(buf, offset, end - offset);
    }
}
