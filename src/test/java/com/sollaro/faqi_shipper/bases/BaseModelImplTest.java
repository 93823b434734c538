package com.sollaro.faqi_shipper.bases;

import android.os.Looper;

import com.lzy.okgo.model.HttpParams;
import com.sollaro.faqi_shipper.AppTestBase;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.tools.Md5Utils;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The request rules every screen rests on, through real requests to the backend stand-in: the
 * literal hosts are replaced by BASE_URL, the session goes as headers, the params are read when
 * called, and replies come back on the main thread by type.
 */
public class BaseModelImplTest extends AppTestBase {

    /** Records each call as "method:type:body" and whether it ran on the main thread. */
    static class Recorder implements BaseModel.OnBaseModelListener<String> {
        final List<String> calls = new ArrayList<>();
        boolean offMain;

        private void add(String method, int type, String body) {
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            calls.add(method + ":" + type + ":" + body);
        }

        public void success(String bean) { add("success", 0, bean); }
        public void refresh(String bean) { add("refresh", 1, bean); }
        public void loadMore(String bean) { add("loadMore", 2, bean); }
        public void others(String o, int type) { add("others", type, o); }
        public void failed(String content) { add("failed", -1, content); }
    }

    @Test
    public void repliesGoByTypeOnTheMainThreadAndCarryTheSession() {
        loginAsShipper();
        Recorder r = new Recorder();
        BaseModelImpl model = new BaseModelImpl();
        // four different literal hosts, as the screens have them
        model.postNetData("http://api.freight.example/api/v1/uc/shipmentInfo", new HttpParams(), r, 0);
        model.postNetData("http://ctms.example/api/v1/uc/shipmentInfo", new HttpParams(), r, 1);
        model.getNetData("http://shipper.example/api/v1/uc/shipmentInfo", new HttpParams(), r, 2);
        model.getNetData("http://api.shipper.example/api/v1/uc/shipmentInfo", new HttpParams(), r, 11);
        await(() -> r.calls.size() == 4);

        assertTrue(!r.offMain);
        List<String> methods = new ArrayList<>();
        for (String call : r.calls) {
            // the user_code header made the backend answer for the seeded shipper
            assertTrue(call, call.contains("\"SUCCESS\"") && call.contains("13800138000"));
            methods.add(call.substring(0, call.indexOf(':', call.indexOf(':') + 1)));
        }
        methods.sort(null);
        assertEquals(Arrays.asList("loadMore:2", "others:11", "refresh:1", "success:0"), methods);

        // without a session the same request is refused by the backend, not by the app
        logout();
        Recorder anonymous = new Recorder();
        model.postNetData("http://api.freight.example/api/v1/uc/shipmentInfo", new HttpParams(), anonymous, 0);
        await(() -> anonymous.calls.size() == 1);
        assertTrue(anonymous.calls.get(0), anonymous.calls.get(0).startsWith("success:0:") && anonymous.calls.get(0).contains("NOT_LOGIN"));
    }

    @Test
    public void paramsAreTakenWhenCalledAsQueryFormOrMultipart() throws Exception {
        BaseModelImpl model = new BaseModelImpl();
        HttpParams params = new HttpParams();

        // POST form: login, with the params cleared right after the call as the screens do
        Recorder login = new Recorder();
        params.put("branchCode", UrlContent.BRANCH);
        params.put("password", Md5Utils.getBase64("123456"));
        params.put("username", "13800138000");
        params.put("isShipment", 1);
        model.postNetData("http://ctms.example/api/v1/user/login", params, login, 0);
        params.clear();

        // GET query string: another branch than the default one
        Recorder site = new Recorder();
        params.put("branchCode", "b2c0a1d3e4f5061728394a5b6c7d8e07");
        model.getNetData("http://api.freight.example/api/v1/branch/branchSite", params, site, 0);
        params.clear();

        await(() -> login.calls.size() == 1 && site.calls.size() == 1);
        assertTrue(login.calls.get(0), login.calls.get(0).contains("\"SUCCESS\"") && login.calls.get(0).contains("U10001"));
        assertTrue(site.calls.get(0), site.calls.get(0).contains("杭州余杭网点"));

        // multipart: a file among the params
        loginAsShipper();
        File picture = File.createTempFile("idcard", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(picture.toPath(), bytes);
        Recorder upload = new Recorder();
        params.put("file", picture);
        model.postNetData("http://shipper.example/api/v1/imgUpload", params, upload, 11);
        params.clear();
        await(() -> upload.calls.size() == 1);
        String body = upload.calls.get(0);
        assertTrue(body, body.startsWith("others:11:") && body.contains("\"SUCCESS\""));
        String stored = body.substring(body.indexOf("/files/") + "/files/".length(), body.lastIndexOf('"'));
        assertArrayEquals(bytes, backend.store.files.get(stored));
    }

    @Test
    public void errorsReachFailed() {
        BaseModelImpl model = new BaseModelImpl();
        Recorder notFound = new Recorder();
        model.getNetData("http://api.freight.example/api/v1/no/such/path", new HttpParams(), notFound, 0);
        Recorder refused = new Recorder();
        // nothing listens on port 1; the URL has no /api/v1/ part, so it is used as it is
        model.postNetData("http://127.0.0.1:1/x", new HttpParams(), refused, 0);
        await(() -> notFound.calls.size() == 1 && refused.calls.size() == 1);
        assertTrue(notFound.calls.get(0), notFound.calls.get(0).startsWith("failed:-1:HTTP 404"));
        assertTrue(refused.calls.get(0), refused.calls.get(0).startsWith("failed:-1:"));
    }
}
