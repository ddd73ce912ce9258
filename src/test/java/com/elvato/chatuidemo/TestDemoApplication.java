package com.elvato.chatuidemo;

import com.elvato.yuanlaiaiapp.Backend;

/** Robolectric's test application: the replacement server is up before the app reads its setting. */
public class TestDemoApplication extends DemoApplication {
    static {
        Backend.SERVER.url();
    }
}
