// Stand-in for the Baidu SDK's native ad item type (obfuscated name e): only the members the project calls.
package com.baidu.a.a;

import android.content.Context;
import android.view.View;

import java.util.List;

public interface e {
    enum a {
        NORMAL,
        VIDEO
    }

    String a();

    String b();

    String c();

    int d();

    int e();

    String f();

    boolean g();

    boolean h();

    String i();

    List<String> j();

    String k();

    int l();

    a m();

    boolean a(Context context);

    void a(View view);

    void b(View view);

    void b(Context context);

    void b(Context context, int position);

    void a(Context context, int position);

    void c(Context context);

    void a(Context context, int position, int errorCode);
}
