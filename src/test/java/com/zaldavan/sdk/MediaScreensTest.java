/*
 * Tests the system-message list and details, the chat's picture viewer and video player, the album
 * picker with its preview, and the image loader, all against the test server. Media files are
 * real: png writes actual PNG files and upload sends them through BusinessRequest.uploadPics, so
 * screens download real bitmaps whose pixel width tells which picture a view shows. The album
 * tests register Images as the MediaStore provider and fill it through media before launching the
 * picker. ImageLoader's singleton is cleared before every test, and call and width are the shared
 * helpers for waiting on requests and bitmaps.
 */
package com.zaldavan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.zaldavan.sdk.cservice.activity.ChatDetailActivity;
import com.zaldavan.sdk.cservice.activity.CssVideoPlayActivity;
import com.zaldavan.sdk.cservice.activity.FaqActivity;
import com.zaldavan.sdk.cservice.activity.PreviewActivity;
import com.zaldavan.sdk.cservice.activity.SelectPictureActivity;
import com.zaldavan.sdk.cservice.activity.SystemMsgActivity;
import com.zaldavan.sdk.cservice.activity.SystemMsgDetailActvity;
import com.zaldavan.sdk.cservice.base.Constants;
import com.zaldavan.sdk.cservice.business.BusinessRequest;
import com.zaldavan.sdk.cservice.business.RequestCallback;
import com.zaldavan.sdk.cservice.data.Picture;
import com.zaldavan.sdk.cservice.data.SystemMsgEntity;
import com.zaldavan.sdk.cservice.imageloader.ImageLoader;
import com.zaldavan.sdk.cservice.view.CViewPager;
import com.zaldavan.sdk.unity.CSSDKProxy;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

/** System messages, picture preview and album, chat video, ImageLoader. */
public class MediaScreensTest extends CsTestBase {

    @Before
    public void freshImageLoader() throws Exception {
        setStatic(ImageLoader.class, "sInstance", null); // its caches belong to an earlier test's app
    }

    /**
     * Opens the message list along the same chain the help centre uses; initSdk runs first so the
     * proxy call finds the SDK initialised.
     */
    private SystemMsgActivity messages() throws Exception {
        initSdk();
        CSSDKProxy.showQuestion();
        FaqActivity faq = launch(started(launch(started(game))));
        started(faq); // the waiting reply opens my questions on top; the user comes back
        faq.findViewById(R.id.css_title_msg).performClick();
        final SystemMsgActivity list = launch(started(faq));
        // The list gets its adapter only after the message request is answered; reading rows
        // before that would fail on a null adapter.
        await(() -> rows(list).getAdapter());
        return list;
    }

    private static ListView rows(Activity list) {
        return list.findViewById(R.id.css_record_list);
    }

    /**
     * Inflates a fresh row with a null convertView each call, so it reflects the adapter's current
     * data, which is how unread sees a read state change after a result.
     */
    private static View row(Activity list, int i) {
        return rows(list).getAdapter().getView(i, null, rows(list));
    }

    private static boolean unread(Activity list, int i) {
        return row(list, i).findViewById(R.id.css_scr_msg_unread).getVisibility() == View.VISIBLE;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void systemMessagesShowUnreadAndOpenTheTextOrTheWebDetail() throws Exception {
        SystemMsgActivity list = messages();
        // Row 0 is "Welcome", id m1, shown in the text detail; row 1, m2, starts out unread and
        // opens as a web page.
        assertEquals("Welcome", text(row(list, 0), R.id.css_scr_msg_title));
        assertTrue(unread(list, 1));
        rows(list).performItemClick(row(list, 0), 0, 0);
        Intent open = started(list);
        assertEquals(SystemMsgDetailActvity.class.getName(), open.getComponent().getClassName());
        assertEquals("m1", open.getStringExtra(Constants.KEY_DETAIL_ID));

        // The second row's page is the server's /page/msg/m2, and its title is the message title.
        rows(list).performItemClick(row(list, 1), 1, 1);
        Activity web = launch(started(list));
        WebView page = web.findViewById(R.id.css_scr_web_view);
        assertEquals(server.baseUrl() + "/page/msg/m2", await(() -> shadowOf(page).getLastLoadedUrl()));
        assertEquals("New event", text(web.getWindow().getDecorView(), R.id.css_title_name));
    }

    @Test
    public void theTextDetailShowsTheMessageAndGoingBackMarksItRead() throws Exception {
        SystemMsgActivity list = messages();
        rows(list).performItemClick(row(list, 0), 0, 0);
        Intent open = started(list);
        final SystemMsgDetailActvity detail = launch(open);
        final View screen = detail.getWindow().getDecorView();
        // Right after launch the latest dialog is a tip dialog, shown while the detail loads.
        assertTrue(ShadowDialog.getLatestDialog() instanceof QMUITipDialog);
        // The lambda returns null while the answer view is empty so await keeps waiting; once the
        // text is filled the tip dialog must be gone.
        assertEquals("Welcome to the help centre.", await(() -> text(screen, R.id.css_detail_answer).isEmpty() ? null : text(screen, R.id.css_detail_answer)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("2026-01-02 09:00:00", text(screen, R.id.css_msg_detail_time));
        assertEquals("Welcome", ((QMUITopBarLayout) detail.findViewById(R.id.css_msg_detail_topbar)).getTitleView().getText().toString());

        detail.findViewById(R.drawable.css_ic_back).performClick(); // the top bar's back button (its id is its icon's)
        // Going back sets SYSTEMMSG_RESULT_CODE; feeding that result to the list turns row 0 read
        // and leaves row 1 unread.
        assertEquals(Constants.SYSTEMMSG_RESULT_CODE, shadowOf(detail).getResultCode());
        shadowOf(list).receiveResult(open, Constants.SYSTEMMSG_RESULT_CODE, shadowOf(detail).getResultIntent());
        assertFalse(unread(list, 0));
        assertTrue(unread(list, 1));
        // The type witness pins T to ArrayList, the callback type getSystemMsgList takes, which
        // the List target alone would not; the server then reports the first message as READ.
        List<SystemMsgEntity> onServer = MediaScreensTest.<ArrayList<SystemMsgEntity>>call(BusinessRequest::getSystemMsgList);
        assertEquals("READ", onServer.get(0).status);
    }

    /** The user's reply to question 5001 with two pictures and a video uploaded to the server; its chat row. */
    private View chatRowWithMedia() throws Exception {
        initSdk();
        // The video is a small file in the cache directory, written only so uploadPics has a real
        // path to send.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The upload returns server names in path order: a 2-pixel picture, a 3-pixel picture,
        // then the video.
        final List<Picture> names = upload(png(2), png(3), video.getPath());
        // Names 0 and 1 go as pictures and name 2 as the video, with an empty third list, as a
        // reply on question 5001.
        MediaScreensTest.<String>call(cb -> BusinessRequest.feedBack(game, "5001", names.subList(0, 2), names.subList(2, 3),
                new ArrayList<Picture>(), 21, "Bug", "see attached", cb));
        // The chat is opened with the id as a long extra; row 2 of its list is the reply just
        // sent.
        ChatDetailActivity chat = launch(new Intent(game, ChatDetailActivity.class).putExtra(Constants.KEY_DETAIL_ID, 5001L));
        final ListView list = chat.findViewById(R.id.css_chat_list);
        await(() -> list.getAdapter());
        return list.getAdapter().getView(2, null, list);
    }

    @Test
    public void chatPicturesOpenTheViewer() throws Exception {
        View row = chatRowWithMedia();
        // pic2 is the second picture, so the viewer opens at 2/2 in view mode, with no bottom bar
        // and no confirm button.
        row.findViewById(R.id.css_chat_pic2).performClick();
        Intent open = started((Activity) row.getContext());
        assertEquals(Constants.PREVIEW_TYPE_VIEW, open.getIntExtra(Constants.KEY_PREVIEW_TYPE, -1));
        PreviewActivity preview = launch(open);
        View screen = preview.getWindow().getDecorView();
        assertEquals("2/2", text(screen, R.id.css_preview_indicator));
        assertEquals(View.GONE, preview.findViewById(R.id.css_preview_bottom_bar).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.css_preview_confirm).getVisibility());
        // A page is recognised by its bitmap width: 3 pixels can only be the second upload.
        final CViewPager pager = preview.findViewById(R.id.css_preview_pager);
        await(() -> { // the page shows the picture downloaded from the server
            for (int i = 0; i < pager.getChildCount(); i++) if (Integer.valueOf(3).equals(width(pager.getChildAt(i)))) return true;
            return false;
        });
        // Moving to page 0 updates the indicator to 1/2.
        pager.setCurrentItem(0);
        assertEquals("1/2", text(screen, R.id.css_preview_indicator));
    }

    @Test
    public void aChatVideoOpensThePlayerWhichPlaysIt() throws Exception {
        View row = chatRowWithMedia();
        // pic3 holds the video; its URL is the server base plus /pic/pic3.mp4 and reaches the
        // player through VIDEO_PATH.
        row.findViewById(R.id.css_chat_pic3).performClick();
        Intent open = started((Activity) row.getContext());
        String path = server.baseUrl() + "/pic/pic3.mp4";
        assertEquals(path, open.getStringExtra(CssVideoPlayActivity.VIDEO_PATH));
        Activity player = launch(open);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.css_scr_video_view));
        assertEquals(path, video.getVideoPath());
        // START shows the player called start on the VideoView after setting the path.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    /** MediaStore's images as a device's media provider keeps them (inserted oldest first, as DATE_ADDED sorts). */
    public static class Images extends ContentProvider {
        /**
         * One cursor holds every inserted row with two columns, the file path and DATE_ADDED.
         */
        final MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED});

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            // Rows are appended in insertion order and the returned URI ends with the new row
            // count, so the first insert yields .../1.
            rows.addRow(new Object[]{v.get(MediaStore.Images.Media.DATA), v.get(MediaStore.Images.Media.DATE_ADDED)});
            return Uri.withAppendedPath(uri, String.valueOf(rows.getCount()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and sort order are ignored and the same cursor is returned
            // each time, so the picker sees rows in insertion order whatever it asks for.
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Nothing is ever removed or changed; both delete and update report zero rows.
         */
        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** The device's pictures ("folder/name", oldest first) on mounted external storage, in MediaStore. */
    private static void media(String... pictures) throws Exception {
        // Storage is reported mounted and Images is registered under MediaStore.AUTHORITY, so
        // resolver calls on the media URIs reach it; with no arguments the store stays empty.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        for (int i = 0; i < pictures.length; i++) {
            ContentValues v = new ContentValues();
            // Each picture is a real 2-pixel PNG under external storage, and its path becomes the
            // DATA value.
            v.put(MediaStore.Images.Media.DATA, png(new File(path(pictures[i])), 2));
            // DATE_ADDED rises by one per argument (1000, 1001, ...), so later arguments are
            // newer.
            v.put(MediaStore.Images.Media.DATE_ADDED, 1000 + i);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
    }

    /** The picker (opened with no picture chosen yet) over those pictures, storage permission granted. */
    private SelectPictureActivity album(String... pictures) throws Exception {
        initSdk();
        media(pictures);
        // Both storage permissions are granted before launch, so the picker can query the media at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // KEY_SELECTED_PIC_NUM 0 means nothing is chosen yet, so the full three may be picked
        // here.
        final SelectPictureActivity picker = launch(new Intent(game, SelectPictureActivity.class)
                .putExtra(Constants.KEY_SELECTED_PIC_NUM, 0));
        // The grid fills only after the media query, so the test waits for its first cell.
        await(() -> grid(picker).getCount() > 0);
        return picker;
    }

    private static AdapterView<?> grid(Activity picker) {
        return picker.findViewById(R.id.css_album_grid);
    }

    /**
     * Resolves a "folder/name" picture to its file under external storage, the same form media
     * stores as DATA.
     */
    private static String path(String picture) {
        return new File(Environment.getExternalStorageDirectory(), picture).getPath();
    }

    /** The select mark or the picture of the grid cell at i. */
    private static View cell(Activity picker, int i, int view) {
        return grid(picker).getAdapter().getView(i, null, grid(picker)).findViewById(view);
    }

    @Test
    public void theAlbumPickerShowsFoldersAndSubmitsUpToThreePictures() throws Exception {
        // Two folders of two pictures: a and b in Camera, c and d in Shots, with d added last.
        SelectPictureActivity picker = album("DCIM/Camera/a.png", "DCIM/Camera/b.png", "Pics/Shots/c.png", "Pics/Shots/d.png");
        assertEquals(4, grid(picker).getCount()); // all pictures, newest first
        assertEquals(path("Pics/Shots/d.png"), grid(picker).getItemAtPosition(0));
        final View first = cell(picker, 0, R.id.css_scr_picture_image);
        // The first cell's bitmap is 2 pixels wide once loaded.
        assertEquals(2, (int) await(() -> width(first)));

        TextView title = picker.findViewById(R.id.css_album_title);
        // Tapping the title opens a popup with the folder list.
        title.performClick();
        ListView folders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.css_scr_folder_list);
        assertEquals(3, folders.getCount()); // all, Shots, Camera
        View camera = folders.getAdapter().getView(2, null, folders);
        assertEquals("(2)", text(camera, R.id.css_scr_folder_count));
        // Choosing Camera shows its two pictures newest first, b then a.
        camera.performClick();
        assertEquals("Camera", title.getText().toString());
        cell(picker, 0, R.id.css_scr_picture_select).performClick(); // b
        cell(picker, 1, R.id.css_scr_picture_select).performClick(); // a
        title.performClick();
        // Row 1 is Shots, whose cells are d then c, so the fourth pick, c, is refused with the
        // toast.
        folders.getAdapter().getView(1, null, folders).performClick();
        cell(picker, 0, R.id.css_scr_picture_select).performClick(); // d
        cell(picker, 1, R.id.css_scr_picture_select).performClick();
        assertEquals("You can select up to 3 pictures", toast());
        assertEquals("Done(3/3)", text(picker.getWindow().getDecorView(), R.id.css_album_submit));

        picker.findViewById(R.id.css_album_preview).performClick();
        assertEquals("1/3", text(launch(started(picker)).getWindow().getDecorView(), R.id.css_preview_indicator)); // the preview of the chosen
        // Submitting finishes with RESULT_OK and the paths in pick order: b, a, d.
        picker.findViewById(R.id.css_album_submit).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(path("DCIM/Camera/b.png"), path("DCIM/Camera/a.png"), path("Pics/Shots/d.png")),
                shadowOf(picker).getResultIntent().getStringArrayListExtra(Constants.KEY_SELECTED_PICS));
    }

    @Test
    public void previewInSelectModeTogglesRefusesPastTheMaxAndConfirmsTheSelection() throws Exception {
        SelectPictureActivity picker = album("a.png", "b.png", "c.png", "d.png");
        for (int i = 0; i < 3; i++) cell(picker, i, R.id.css_scr_picture_select).performClick(); // d, c, b
        // Tapping the image of cell 3, picture a, opens the preview on it; the preview covers all
        // four pictures, hence 4/4.
        cell(picker, 3, R.id.css_scr_picture_image).performClick();
        Intent open = started(picker);
        PreviewActivity preview = launch(open);
        View screen = preview.getWindow().getDecorView(), select = preview.findViewById(R.id.css_preview_select);
        CViewPager pager = preview.findViewById(R.id.css_preview_pager);
        assertEquals("4/4", text(screen, R.id.css_preview_indicator));
        // Selecting a while three are chosen is refused and leaves it unselected.
        select.performClick();
        assertEquals("You can select up to 3 pictures", toast());
        assertFalse(select.isSelected());
        // Page 0 is d, already chosen, so its mark shows selected.
        pager.setCurrentItem(0);
        assertTrue(select.isSelected());
        select.performClick(); // d out
        assertFalse(select.isSelected());
        // Three chosen minus d gives 2/3; adding a on page 3 brings it back to 3/3.
        assertEquals("Confirm(2/3)", text(screen, R.id.css_preview_confirm));
        pager.setCurrentItem(3);
        select.performClick(); // a in
        assertEquals("Confirm(3/3)", text(screen, R.id.css_preview_confirm));

        preview.findViewById(R.id.css_preview_confirm).performClick();
        assertEquals(Constants.PREVIEW_RESULT_CODE, shadowOf(preview).getResultCode());
        Intent result = shadowOf(preview).getResultIntent();
        assertTrue(result.getBooleanExtra(Constants.KEY_IS_CONFIRM, false));
        // The list keeps pick order with d removed and a appended at the end.
        List<String> chosen = Arrays.asList(path("c.png"), path("b.png"), path("a.png"));
        assertEquals(chosen, result.getStringArrayListExtra(Constants.KEY_SELECTED_PICS));
        shadowOf(picker).receiveResult(open, Constants.PREVIEW_RESULT_CODE, result); // confirming in the preview submits the picker
        assertTrue(picker.isFinishing());
        assertEquals(chosen, shadowOf(picker).getResultIntent().getStringArrayListExtra(Constants.KEY_SELECTED_PICS));
    }

    @Test
    public void deselectingEveryPictureInThePreviewEmptiesTheSelection() throws Exception {
        SelectPictureActivity picker = album("a.png", "b.png");
        cell(picker, 0, R.id.css_scr_picture_select).performClick(); // b
        picker.findViewById(R.id.css_album_preview).performClick();
        // the preview hands back its own copy of the selection, emptied, and the user goes back
        Intent back = new Intent().putStringArrayListExtra(Constants.KEY_SELECTED_PICS, new ArrayList<String>());
        shadowOf(picker).receiveResult(started(picker), Constants.PREVIEW_RESULT_CODE, back);
        // The picker takes the returned empty list as its selection, so the counter reads 0/3 and
        // submitting returns an empty list.
        assertEquals("Done(0/3)", text(picker.getWindow().getDecorView(), R.id.css_album_submit));
        picker.findViewById(R.id.css_album_submit).performClick();
        assertTrue(shadowOf(picker).getResultIntent().getStringArrayListExtra(Constants.KEY_SELECTED_PICS).isEmpty());
    }

    @Test
    public void thePickerAsksForStorageAndClosesWhenRefusedOrTheAlbumIsEmpty() throws Exception {
        initSdk();
        // The media store is empty and no permission is granted, so the picker has to ask for
        // storage.
        media();
        String[] read = {Manifest.permission.READ_EXTERNAL_STORAGE};
        SelectPictureActivity refused = launch(new Intent(game, SelectPictureActivity.class));
        assertEquals(read[0], shadowOf(refused).getLastRequestedPermission().requestedPermissions[0]);
        // The permission result is delivered by calling the callback directly; a denial finishes
        // the picker.
        refused.onRequestPermissionsResult(17, read, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(refused.isFinishing());

        SelectPictureActivity granted = launch(new Intent(game, SelectPictureActivity.class));
        // After a grant the query finds no pictures, so the picker shows the toast and closes.
        granted.onRequestPermissionsResult(17, read, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("No pictures found on this device.", toast());
        assertTrue(granted.isFinishing());
    }

    @Test
    public void imageLoaderShowsTheServersPictureButNeverOneForAnOlderPath() throws Exception {
        initSdk();
        // Two uploads, 2 and 5 pixels wide; Constants.picUrls holds their URLs in upload order,
        // and view first shows the 5-pixel one.
        upload(png(2), png(5));
        String two = Constants.picUrls.get(0), five = Constants.picUrls.get(1);
        final ImageView view = new ImageView(game), other = new ImageView(game);
        ImageLoader.getInstance().load(five, view);
        assertEquals(5, (int) await(() -> width(view)));

        ImageLoader.getInstance().load(two, view); // still downloading when the view is given another path
        ImageLoader.getInstance().load(five, view);
        ImageLoader.getInstance().load(two, other);
        // Once other shows the 2-pixel picture, the download for two has finished.
        assertEquals(2, (int) await(() -> width(other)));
        // About half a second of main-looper idling, in twenty steps of 25 ms, gives any late
        // delivery of two time to reach view; view must still show five, the last path it was
        // given.
        for (int i = 0; i < 20; i++, Thread.sleep(25)) shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(5, (int) width(view));
    }

    @Test
    public void imageLoaderServesAgainFromMemoryThenFromDiskWithoutTheServer() throws Exception {
        initSdk();
        upload(png(4));
        String url = Constants.picUrls.get(0);
        final ImageView first = new ImageView(game), again = new ImageView(game), later = new ImageView(game);
        ImageLoader.getInstance().load(url, first);
        assertEquals(4, (int) await(() -> width(first)));
        // No await here: the bitmap must already be on the view, served from memory.
        ImageLoader.getInstance().load(url, again);
        assertEquals(4, (int) width(again)); // at once, from memory
        // With the server stopped and the singleton cleared, the load can only succeed from the
        // disk cache.
        server.stop();
        setStatic(ImageLoader.class, "sInstance", null); // memory cache gone (the SDK restarted)
        ImageLoader.getInstance().load(url, later);
        assertEquals(4, (int) await(() -> width(later)));
    }

    /** Uploads the files as the feedback form does; the server's names (their URLs: Constants.picUrls). */
    private static List<Picture> upload(String... paths) throws Exception {
        // The server names sit under JSON_PICNAME in the returned map, in path order.
        Map<String, List<Picture>> up = call(cb -> BusinessRequest.uploadPics(Arrays.asList(paths), cb));
        return up.get(Constants.JSON_PICNAME);
    }

    private static Integer width(View v) {
        ImageView i = (ImageView) v;
        // Null until a BitmapDrawable is set, so awaiting this value waits for the download to
        // arrive.
        return i.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) i.getDrawable()).getBitmap().getWidth() : null;
    }

    /**
     * Counts the generated PNGs so each gets a new cache file name, p1.png, p2.png and so on,
     * never reused within a run.
     */
    private static int pngs;

    private static String png(int size) throws Exception {
        return png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + (++pngs) + ".png"), size);
    }

    /** A real PNG of size x size pixels at f; its path. */
    private static String png(File f, int size) throws Exception {
        // Parent folders are created first so pictures in nested folders such as DCIM/Camera can
        // be written.
        f.getParentFile().mkdirs();
        // An RGB image of the given size is encoded as PNG, so the only thing telling the pictures
        // apart is their width.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getPath();
    }

    /** Runs a BusinessRequest and waits for its result (failing on onFail). */
    @SuppressWarnings("unchecked")
    private static <T> T call(Consumer<RequestCallback<T>> request) throws Exception {
        // The AtomicReference carries the result from the callback to the waiting test thread.
        final AtomicReference<Object> r = new AtomicReference<>();
        request.accept(new RequestCallback<T>() {
            @Override
            public void onSuccess(T object) {
                r.set(object);
            }

            @Override
            public void onFail(String errMsg, int errCode) {
                // A failure is stored as an AssertionError and rethrown after await, so a failed
                // request fails the test on the test thread instead of inside the callback.
                r.set(new AssertionError(errCode + " " + errMsg));
            }
        });
        Object v = await(r::get);
        if (v instanceof AssertionError) throw (AssertionError) v;
        // The cast is unchecked: the value is whatever onSuccess received.
        return (T) v;
    }
}
