package com.aldenex.pinyin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Stand-in for the platform pinyin IME's decoder interface (an AIDL interface, written here by
 * hand): the calls the keyboard makes, served by {@link PinyinDecoderService}, which hands them on
 * to Debian's libgooglepinyin. The keyboard binds the service in its own process, so
 * {@link Stub#asInterface} gives the service's local object.
 */
public interface IPinyinDecoderService extends IInterface {

    /** 重置搜索 */
    void imResetSearch() throws RemoteException;

    /** 以拼音串搜索, 返回候选词数 */
    int imSearch(byte[] pyBuf, int pyLen) throws RemoteException;

    /** 删除拼音串中 pos 处的字母 (isPosInSpl 时为第 pos 个音节) 后重新搜索, 返回候选词数 */
    int imDelSearch(int pos, boolean isPosInSpl, boolean clearFixedThisStep) throws RemoteException;

    /** 选定一个候选词 (可能只定下前几个音节), 返回新的候选词数 */
    int imChoose(int choiceId) throws RemoteException;

    /** [0] 音节数, [i + 1] 第 i 个音节在拼音串中的起点, 最后一项为终点 */
    int[] imGetSplStart() throws RemoteException;

    /** 解码器中的拼音串; decoded 时只取能解析的部分 */
    String imGetPyStr(boolean decoded) throws RemoteException;

    int imGetPyStrLen(boolean decoded) throws RemoteException;

    /** 第 choiceId 个候选词; 0 为整句, 含已选定的前缀 */
    String imGetChoice(int choiceId) throws RemoteException;

    /** 已选定的音节数 */
    int imGetFixedLen() throws RemoteException;

    /** 从 start 起的 num 个候选词; 整句候选去掉已选定的前 fixedLen 个字 */
    List<String> imGetChoiceList(int start, int num, int fixedLen) throws RemoteException;

    /** 按上文预测下一个词, 返回预测数 */
    int imGetPredictsNum(String context) throws RemoteException;

    List<String> imGetPredictList(int start, int num) throws RemoteException;

    /**
     * Binder side of the interface, implemented by the service.
     */
    abstract class Stub extends Binder implements IPinyinDecoderService {
        private static final String DESCRIPTOR = "com.aldenex.pinyin.IPinyinDecoderService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service runs in the keyboard's process, so the binder holds the local object.
         */
        public static IPinyinDecoderService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            return (IPinyinDecoderService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
