/*
 * Runs each network service against the test server, mostly after signIn(0): mate conditions,
 * follows, lucky picks, orders, album photos, system messages, dislikes, reports, and the raw HTTP
 * helper. The image getters of LuckyService and PhotoNet share one check,
 * assertABrokenDownloadIsNotCached. It points them at a local socket that announces a 1000-byte
 * chunk but sends only 10 bytes. Return codes seen here are 0 for success, 1 for refused and 10
 * for no reply.
 */
package com.lorsanor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.lorsanor.domain.ChooseMate;
import com.lorsanor.domain.Photo;
import com.lorsanor.domain.Report;
import com.lorsanor.domain.SysMsg;
import com.lorsanor.domain.UserInfo;
import com.lorsanor.net.DislikeNet;
import com.lorsanor.net.HttpHelper;
import com.lorsanor.net.PhotoNet;
import com.lorsanor.net.ReportNet;
import com.lorsanor.service.ChooseMateService;
import com.lorsanor.service.FollowService;
import com.lorsanor.service.LuckyService;
import com.lorsanor.service.OrderAlipayService;
import com.lorsanor.service.OrderPrepaidCardService;
import com.lorsanor.service.OrderUpmpService;
import com.lorsanor.service.PhotoService;
import com.lorsanor.service.SysMsgService;
import com.lorsanor.utils.CommonUtils;
import com.lorsanor.utils.Constant;
import com.lorsanor.utils.Global;
import com.lorsanor.utils.MD5;
import com.lorsanor.utils.ParamUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** Jobs 9, 10, 11, 13, 14, 17, 18 and 19 through the server stand-in. */
public class NetServicesTest extends AppTest {

    /**
     * Lets the broken-download check take either image getter as a lambda; each one must throw
     * when the body is cut short.
     */
    interface Download {
        Uri get(String url) throws Exception;
    }

    /**
     * An image address on this machine whose one download breaks off: the connection closes after
     * 10 of the 1000 bytes that its chunk announces.
     */
    private static String brokenImageUrl() throws Exception {
        // Port 0 makes the system pick a free port, which is read back below to build the URL.
        final ServerSocket socket = new ServerSocket(0);
        new Thread(() -> {
            // Serves exactly one connection. Leaving the try block closes both sockets right after
            // the write, which ends the body early.
            try (ServerSocket s = socket; Socket c = s.accept()) {
                // Reads the request once without parsing it, so that the reply is written only
                // after the client has sent its request.
                c.getInputStream().read(new byte[4096]);
                OutputStream out = c.getOutputStream();
                // 3e8 is hex for 1000, so the client expects 1000 bytes, gets 10 and then end of
                // stream, and must throw an IOException.
                out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n3e8\r\n0123456789".getBytes(StandardCharsets.US_ASCII));
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        return "http://127.0.0.1:" + socket.getLocalPort() + "/img/broken.png";
    }

    /** A download that breaks off fails, and leaves no part of the image in the file cache. */
    private void assertABrokenDownloadIsNotCached(Download download) throws Exception {
        String broken = brokenImageUrl();
        try {
            download.get(broken);
            // Getting here means the cut-off body was returned as if it were a whole image.
            fail("the download broke off");
        } catch (IOException expected) {
        }
        // The cache name is the MD5 of the URL plus .png. A partial file left there would be
        // served as a cached image on the next call.
        assertFalse(new File(Global.getInstance(app).getCache(), MD5.getMD5(broken) + ".png").exists());
    }

    @Test
    public void chooseMateConditionsAreSetAndReadBack() throws Exception {
        signIn(0);
        ChooseMateService service = new ChooseMateService(app);
        // get returns null when the server answers with a non-zero ret_code, as it does for a user
        // who has set no conditions.
        assertNull("none set yet: non-zero ret_code", service.get(MyProfile.userId));

        ChooseMate cm = new ChooseMate();
        cm.setAgeFrom(25);
        cm.setAgeTo(35);
        cm.setLocation(440000);
        cm.setHeightFrom(170);
        cm.setHeightTo(190);
        cm.setEducation(3);
        cm.setIncome(2);
        assertTrue(service.set(cm));

        ChooseMate got = service.get(MyProfile.userId);
        assertEquals(25, got.getAgeFrom());
        assertEquals(190, got.getHeightTo());
        assertEquals(2, got.getIncome());
    }

    @Test
    public void followsAreAddedListedWithProfilesAndCancelled() throws Exception {
        signIn(0);
        int other = server.addUser("wei", "pw", "大伟", 1, "1988-03-12", 440000, 178, 1, 4).getInt("user_id");
        FollowService service = new FollowService(app);

        assertTrue(service.add(other));
        List<UserInfo> follows = service.get();
        assertEquals(1, follows.size());
        assertEquals("大伟", follows.get(0).getNickname());

        assertTrue(service.cancel(other));
        // Once no follows remain, get returns null without asking for any profiles, and a second
        // cancel returns false.
        assertNull("no follows: no profiles asked", service.get());
        assertFalse("cancelling again is refused", service.cancel(other));
    }

    @Test
    public void luckyPicksAreOfTheOtherSexAndImagesComeFromTheFileCacheOnceDownloaded() throws Exception {
        signIn(0);
        server.addUser("wei", "pw", "大伟", 1, "1988-03-12", 440000, 178, 1, 4);
        server.addUser("lily", "pw", "莉莉", 0, "1994-02-02", 440000, 163, 1, 2);

        // The user signed in by signIn(0) is offered only the man of the two users added.
        List<UserInfo> lucks = LuckyService.getLucky(app);
        assertEquals(1, lucks.size());
        assertEquals("大伟", lucks.get(0).getNickname());

        Uri first = LuckyService.getImage(app, lucks.get(0).getAvatar());
        File file = new File(first.getPath());
        assertTrue(file.length() > 0);
        // The cached file is overwritten; getting the same Uri and the overwritten bytes back
        // shows that the second call is served from the file cache without a download.
        Files.write(file.toPath(), new byte[] { 1, 2, 3 });
        assertEquals(first, LuckyService.getImage(app, lucks.get(0).getAvatar()));
        assertArrayEquals("read from the cache, not fetched again", new byte[] { 1, 2, 3 }, Files.readAllBytes(file.toPath()));

        assertABrokenDownloadIsNotCached(broken -> LuckyService.getImage(app, broken));
    }

    @Test
    public void ordersAreCreatedButNeverPaid() throws Exception {
        signIn(0);
        JSONObject trans = new OrderAlipayService(app).getTransData(7);
        String orderId = trans.getString("order_id");
        assertEquals("unpaid", trans.getString("status"));
        // result only reports the status seen on the device to the server; the order stays unpaid.
        new OrderAlipayService(app).result(orderId, "9000", "true", "ok");
        assertEquals("9000", server.orders.get(orderId).getString("result_status"));
        assertEquals("unpaid", server.orders.get(orderId).getString("status"));

        assertNotNull(new OrderUpmpService(app).getTn(7).getString("tn"));

        OrderPrepaidCardService card = new OrderPrepaidCardService(app);
        // submit returns null while acceptPrepaidCard is false, and the reply JSON once it is
        // true.
        assertNull("the billing stand-in refuses", card.submit(7, "SZX", "123", "456"));
        server.acceptPrepaidCard = true;
        assertEquals("accepted", card.submit(7, "SZX", "123", "456").getString("status"));
    }

    @Test
    public void albumPhotosAreListedFetchedAndDeleted() throws Exception {
        signIn(0);
        String url = server.addPhoto(MyProfile.userId);

        List<Photo> album = new PhotoService(app).getAlbum(MyProfile.userId, 1);
        assertEquals(url, album.get(0).getUrl());
        // getUrls swaps the 160_120 size segment of each album URL for 800_480.
        assertEquals(Arrays.asList(url.replace("160_120", "800_480")), Photo.getUrls(album));
        assertTrue(new File(PhotoNet.getImage(app, url).getPath()).length() > 0);

        assertABrokenDownloadIsNotCached(broken -> PhotoNet.getImage(app, broken));

        server.down = true;
        // delPhoto returns 10 while the server is down, 0 on success, and 1 once the photo is
        // already gone.
        assertEquals("no reply is no success", 10, PhotoNet.delPhoto(app, url, "secret"));
        server.down = false;
        assertEquals(0, PhotoNet.delPhoto(app, url, "secret"));
        assertNull(new PhotoService(app).getAlbum(MyProfile.userId, 1));
        assertEquals("already gone", 1, PhotoNet.delPhoto(app, url, "secret"));
    }

    @Test
    public void systemMessagesAboveTheLocalMaxIdAreStoredListedAndDeleted() throws Exception {
        // No sign-in here: system messages are fetched without an account.
        SysMsgService service = new SysMsgService(app);
        server.addSysMsg("欢迎");
        assertEquals(1, service.get().size());

        server.addSysMsg("活动");
        List<SysMsg> all = service.get();
        assertEquals(2, all.size());
        // The newest message comes first, and the message from the first fetch is listed only once
        // when the local and fetched messages are combined.
        assertEquals("活动", all.get(0).getContent());

        // Deleting the older message leaves only the newer one in the next list.
        assertTrue(service.del(all.get(1).getId()));
        List<SysMsg> left = service.get();
        assertEquals(1, left.size());
        assertEquals("活动", left.get(0).getContent());
    }

    @Test
    public void dislikesAreAddedListedAndRemoved() throws Exception {
        signIn(0);
        // Adding and removing return 0 on success, removing the same id a second time returns 1,
        // and getAll returns the ids as a set.
        assertEquals(0, DislikeNet.add(app, 42));
        assertEquals(0, DislikeNet.add(app, 43));
        assertEquals(new java.util.HashSet<Integer>(Arrays.asList(42, 43)), DislikeNet.getAll(app));
        assertEquals(0, DislikeNet.remove(app, 42));
        assertEquals(1, DislikeNet.remove(app, 42));
        assertEquals(1, DislikeNet.getAll(app).size());
    }

    @Test
    public void aReportReachesTheServer() throws Exception {
        signIn(0);
        Report report = new Report();
        report.setUserId(MyProfile.userId);
        report.setCheater(77);
        report.setContent("骗子");
        assertEquals(0, ReportNet.submit(app, report));
        assertEquals(77, server.reports.get(0).getInt("cheater"));
    }

    @Test
    public void failedOrUnreadableRepliesAreTold() {
        assertNull("an unknown path answers 404: no reply",
                new HttpHelper().getHtml(Constant.URL_API + "no_such_path", ParamUtils.getParams(app), null));
        // A body that is not JSON yields an object whose ret_code reads as 10, the same code used
        // when there is no reply.
        assertEquals("no JSON: ret_code reads as 10", 10, CommonUtils.convertResp("<html>").optInt("ret_code", 10));
    }
}
