/*
 * Turns a list into text and back so it can be kept as a SharedPreferences string. Java
 * serialization writes the list into a byte array, which is then Base64 encoded; the reverse step
 * decodes the Base64 and reads the object back. Failures are printed rather than thrown, so
 * callers get a null or unreadable result instead of an exception.
 */
package com.daltedor.systemyc.yueba.zhidingyu;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

//将List序列化为Base64字符串，以便用SharedPreferences保存
public class SaveList {
    public static String SceneList2String(ArrayList SceneList) {
        System.out.println("SceneList  长度///：" + SceneList.size());
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        } catch (IOException e) {
            System.out.println("字符数据装载到ObjectOutputStream   出错。。。");
            e.printStackTrace();
        }
        try {
            // Each element must be Serializable. Otherwise the exception is printed and the
            // encoded bytes hold an incomplete stream that String2SceneList cannot read back.
            objectOutputStream.writeObject(SceneList);
        } catch (IOException e) {
            System.out.println("writeObject 写入特定类的对象的状态出错。。。");
            e.printStackTrace();
        }
        // Base64.DEFAULT inserts line breaks, and decoding with the same flag accepts them.
        String SceneListString = new String(Base64.encode(byteArrayOutputStream.toByteArray(),
                Base64.DEFAULT));
        try {
            objectOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return SceneListString;
    }

    /**
     * A null string throws here; an empty string decodes to zero bytes, and the method returns
     * null below.
     */
    public static List String2SceneList(String SceneListString) {
        byte[] mobileBytes = Base64.decode(SceneListString.getBytes(),
                Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                mobileBytes);
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
        } catch (StreamCorruptedException e) {
            System.out.println("objectInputStream    StreamCorruptedException异常   出错。。。");
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            System.out.println("objectInputStream    IOException异常   出错。。。");
            e.printStackTrace();
            return null;
        }
        List SceneList = null;
        try {
            // The stored object must be a List whose classes are present when it is read; on any
            // read failure null is returned.
            SceneList = (List) objectInputStream.readObject();
        } catch (OptionalDataException e) {
            System.out.println("SceneList    OptionalDataException异常   出错。。。");
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            System.out.println("SceneList    ClassNotFoundException异常   出错。。。");
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("SceneList    IOException异常   出错。。。");
            e.printStackTrace();
        }
        try {
            objectInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return SceneList;
    }
}
