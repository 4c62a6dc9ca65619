/*
 * Holds the description of one prompted text field (window name, hint, length limit, masked flag,
 * soft input type) and makes it Parcelable so a list of them can travel in a Bundle or Intent.
 * NewKeyEditBoxDialog reads the name, hint, limit and masked flag to set up each field.
 */
package com.cyvirix.legendofcelestial;

import android.os.Parcel;
import android.os.Parcelable;

public class NewKeyEditTextInfo implements Parcelable{
    public String wndName;
    public String TextHint;
    public  int MaxTextLength = -1; // 输入的最大字符串个数，-1表示不限制
    public  int TextMasked = 0; // 是否密码输入，1=是
    public  int SoftInputType = 1;


    /**
     * Reads the five values in the same order that writeToParcel writes them, so any field added
     * or reordered must change both methods together.
     */
    public static final Creator<NewKeyEditTextInfo> CREATOR = new Creator<NewKeyEditTextInfo>() {
        @Override
        public NewKeyEditTextInfo createFromParcel(Parcel source) {
            NewKeyEditTextInfo textInfo = new NewKeyEditTextInfo();
            textInfo.wndName = source.readString();
            textInfo.TextHint = source.readString();
            textInfo.MaxTextLength = source.readInt();
            textInfo.TextMasked = source.readInt();
            textInfo.SoftInputType = source.readInt();

            return textInfo;
        }

        @Override
        public NewKeyEditTextInfo[] newArray(int size) {
            return new NewKeyEditTextInfo[size];
        }
    };

    /**
     * The no-argument constructor keeps the field defaults: no length limit, not masked, soft
     * input type 1.
     */
    public NewKeyEditTextInfo()
    {

    }
    public NewKeyEditTextInfo(String name, String hint, int MaxLength, int Masked, int SoftType)
    {
        wndName = name;
        TextHint = hint;
        MaxTextLength = MaxLength;
        TextMasked = Masked;
        SoftInputType = SoftType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written as two strings followed by three ints; the order is the contract with CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wndName);
        dest.writeString(TextHint);
        dest.writeInt(MaxTextLength);
        dest.writeInt(TextMasked);
        dest.writeInt(SoftInputType);
    }
}
