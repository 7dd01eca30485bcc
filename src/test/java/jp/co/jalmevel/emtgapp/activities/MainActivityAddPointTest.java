package jp.co.jalmevel.emtgapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stub.api.StubApiSupport.await;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.client.core.common.view.contract.AddPointView;
import app.support.AppInfo;
import app.viewmodel.AddPointResult;
import stub.api.ApiStubServer;
import stub.api.StubApiSupport;

@RunWith(RobolectricTestRunner.class)
public class MainActivityAddPointTest {
    ApiStubServer server;

    @After
    public void stopServer() {
        server.stop();
        AppInfo.instance.uid = null;
        AppInfo.instance.aid = null;
    }

    @Test
    public void resumeAddsPointsOncePerDay() throws Exception {
        server = ApiStubServer.start();
        StubApiSupport.pointAppAt(server);
        RuntimeEnvironment.getApplication().getSharedPreferences("EmtgPreferences", 0).edit()
                .putString("APP-UID", "fan-1").putString("APP-AID", "aid-1").commit();
        List<AddPointResult> results = new ArrayList<>();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        controller.get().presenter.view = new AddPointView() {
            public void onAddPointResult(AddPointResult result) {
                results.add(result);
            }

            public boolean handleUri(Uri uri) {
                return false;
            }
        };
        controller.postCreate(null).resume();
        await(() -> results.size() == 1);
        assertTrue(results.get(0).added);

        controller.pause().resume();
        await(() -> results.size() == 2);
        assertFalse(results.get(1).added);
        assertEquals(2, server.hits("api/point/add"));
    }
}
