// Stand-in for the Baidu OCR SDK's ID card result (Baidu OCR is not served), under the caller's
// names.
package com.baidu.ocr.sdk.b;

public class j {
    public String address;
    public String idNumber;
    public String birthday;
    public String name;
    public String gender;
    public String ethnic;
    public String signDate;
    public String expiryDate;
    public String issueAuthority;

    public String c() {
        return address;
    }

    public String d() {
        return idNumber;
    }

    public String e() {
        return birthday;
    }

    public String f() {
        return name;
    }

    public String g() {
        return gender;
    }

    public String h() {
        return ethnic;
    }

    public String j() {
        return signDate;
    }

    public String k() {
        return expiryDate;
    }

    public String l() {
        return issueAuthority;
    }

    @Override
    public String toString() {
        return "IDCardResult{name=" + name + ", gender=" + gender + ", ethnic=" + ethnic + ", birthday=" + birthday
                + ", address=" + address + ", idNumber=" + idNumber + ", issueAuthority=" + issueAuthority
                + ", signDate=" + signDate + ", expiryDate=" + expiryDate + "}";
    }
}
