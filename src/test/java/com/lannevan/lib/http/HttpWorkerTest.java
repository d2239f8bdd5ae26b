/*
 * Runs HttpWorker and HttpUtils against a loopback HttpServer, reached by sending the fake HOST
 * through the JVM's HTTP proxy settings. The server logs each request's method, path and Cookie
 * header into requests, in arrival order, and the cookie test reads that list by index. The tests
 * cover UTF-8 response bodies, form and multipart encoding, null or false on failure, delivery of
 * async results on the main looper, and a session cookie that survives a reset of the static
 * state.
 */
package com.lannevan.lib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lannevan.lib.utils.HttpUtils;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpWorkerTest {
    private static final String HOST = "http://server.example";
    private HttpServer server;
    private final List<String> requests = new ArrayList<String>();
    private Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the OS pick a free port; the real port is read back below for the proxy
        // setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            // The log line has the form "METHOD path cookie=value", with "null" when no Cookie
            // header came.
            requests.add(exchange.getRequestMethod() + " " + path + " cookie=" + exchange.getRequestHeaders().getFirst("Cookie"));
            if (path.equals("/login")) {
                // Only /login hands out the session cookie, so a later request can carry it only
                // if the worker stored it.
                exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=s42; path=/");
            }
            // /get answers fixed text with CJK characters, which checks that the worker decodes
            // the body as UTF-8; every other path echoes the request body back, so encoders can be
            // checked from what they sent.
            byte[] out = (path.equals("/get") ? "你好 park" : body).getBytes("UTF-8");
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        // HOST never resolves; with these properties the HTTP client sends each request for it to
        // the local server as a proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Cleared so other tests in the same JVM don't route through a server that has stopped.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void getPostAndUploadReturnTheBody() throws Exception {
        HttpWorker worker = new HttpWorker(context);
        assertEquals("你好 park", worker.doGet(new HttpGetParams(context, HOST + "/get")));

        List<NameValuePair> pairs = Arrays.<NameValuePair>asList(new BasicNameValuePair("a", "1"), new BasicNameValuePair("b", "2"));
        // The trailing & shows that the worker puts a separator after each pair, the last one
        // included.
        assertEquals("a=1&b=2&", worker.doPost(new HttpPostParams(context, HOST + "/post", pairs)));

        File file = File.createTempFile("upload", ".txt");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write("file body".getBytes("UTF-8"));
        }
        HttpUploadParams upload = new HttpUploadParams(context, HOST + "/upload");
        upload.addPart("note", "游园");
        upload.addPart("photo", file, "p.txt");
        String echoed = worker.doUpload(upload);
        // A text part is its headers, an empty line, then the value with CRLF line ends.
        assertTrue(echoed, echoed.contains("name=\"note\"\r\n\r\n游园\r\n"));
        // A file part gets the filename given to addPart and the content type
        // application/octet-stream.
        assertTrue(echoed, echoed.contains("name=\"photo\"; filename=\"p.txt\"\r\nContent-Type: application/octet-stream\r\n\r\nfile body\r\n"));
        // A closing boundary ends with two dashes, so the body has to end with them after
        // trimming.
        assertTrue(echoed, echoed.trim().endsWith("--"));
    }

    @Test
    public void postedValuesReadBackAsGiven() throws Exception {
        List<NameValuePair> pairs = Arrays.<NameValuePair>asList(new BasicNameValuePair("q", "1+1=2 & 葵"));
        String echoed = new HttpWorker(context).doPost(new HttpPostParams(context, HOST + "/post", pairs));
        String first = echoed.split("&")[0];
        // The value holds +, = and & together with a CJK character; it survives only if each is
        // percent-encoded in UTF-8 and decodes back unchanged.
        assertEquals("1+1=2 & 葵", URLDecoder.decode(first.substring(first.indexOf('=') + 1), "UTF-8"));
    }

    @Test
    public void uploadWithAPartThatCannotBeWrittenGivesNull() {
        HttpWorker worker = new HttpWorker(context);
        HttpUploadParams missing = new HttpUploadParams(context, HOST + "/upload");
        // The file is never created in the cache dir, so writing that part fails and doUpload
        // gives null instead of throwing.
        missing.addPart("photo", new File(context.getCacheDir(), "gone.jpg"));
        assertNull(worker.doUpload(missing));
        HttpUploadParams charset = new HttpUploadParams(context, HOST + "/upload");
        // The same failure path, here caused by a charset name that the part can't be encoded
        // with.
        charset.addPart("note", "游园", "utf8mb4");
        assertNull(worker.doUpload(charset));
    }

    @Test
    public void downloadIntoAFullDiskGivesFalse() {
        // Every write throws the way a full disk does, so the download fails on its first byte.
        OutputStream full = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("No space left on device");
            }
        };
        // The IOException is turned into a false result rather than passed on to the caller.
        assertFalse(HttpUtils.downloadUrlToStream(context, HOST + "/get", null, 5000, 5000, full));
    }

    @Test
    public void non200GivesNull() {
        HttpWorker worker = new HttpWorker(context);
        assertNull(worker.doGet(new HttpGetParams(context, HOST + "/missing")));
        // The POST is built from a ready-made body string instead of pairs; the 404 still gives
        // null.
        assertNull(worker.doPost(new HttpPostParams(context, HOST + "/missing", "a=1")));
    }

    @Test
    public void asyncGetAnswersOnTheUiThread() throws Exception {
        // One-element arrays let the callback, which can only capture final locals, pass its
        // results out.
        final String[] result = new String[1];
        final Thread[] thread = new Thread[1];
        new HttpWorker(context).asyncGet(new HttpGetParams(context, HOST + "/get"), new HttpAsyncResponseAdapter() {
            @Override
            public boolean isHttpAsyncResponseInBackground() {
                // False here asks for the response on the UI thread instead of the background
                // thread.
                return false;
            }

            @Override
            public void httpAsyncResponse(String response) {
                result[0] = response;
                thread[0] = Thread.currentThread();
            }
        });
        // Up to 500 rounds of 10 ms, about 5 seconds: each round lets the background request move
        // on, then runs whatever was posted to the paused main looper, which is where the callback
        // lands.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("你好 park", result[0]);
        // The callback ran on the main looper's thread, not on the thread that did the request.
        assertEquals(Looper.getMainLooper().getThread(), thread[0]);
    }

    @Test
    public void sessionCookieIsSentAndKeptInPreferences() throws Exception {
        HttpWorker worker = new HttpWorker(context);
        // updateCookieSession makes this request keep the PHPSESSID the server sets at /login.
        worker.doPost((HttpPostParams) new HttpPostParams(context, HOST + "/login", "user=1").updateCookieSession());
        worker.doGet(new HttpGetParams(context, HOST + "/get"));
        // Index 1 is the second request, the GET after the login, and it carries the stored
        // cookie.
        assertEquals("GET /get cookie=PHPSESSID=s42", requests.get(1));

        // A new process: the session is read back from preferences by the first worker made.
        Field reset = HttpProcesser.class.getDeclaredField("mResetCookieSession");
        // The flag is a private static of HttpProcesser, so it is set through reflection.
        reset.setAccessible(true);
        reset.set(null, false);
        HttpProcesser.mCookieSession = null;
        new HttpWorker(context).doGet(new HttpGetParams(context, HOST + "/get"));
        // The third request still carries s42, though the in-memory session was cleared, so the
        // value came from preferences.
        assertEquals("GET /get cookie=PHPSESSID=s42", requests.get(2));
    }
}
