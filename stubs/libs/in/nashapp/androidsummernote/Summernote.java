// Stand-in for androidsummernote (not served by any registry): a small WYSIWYG HTML editor in a
// WebView (contenteditable page with a toolbar). The page reports every change through a
// JavaScript interface, so getText() answers at once; the image button opens a file picker whose
// result, passed to onActivityResult, is inserted as a data: URI.
package in.nashapp.androidsummernote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class Summernote extends WebView {
    /** An empty editor holds one empty paragraph. */
    private static final String EMPTY = "<p><br></p>";

    /**
     * This page offers only bold, italic, underline, the two list kinds and image insertion, far
     * fewer tools than the Summernote editor that the library embeds, which also has fonts,
     * colours, links and tables.
     */
    private static final String PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name='viewport' content='width=device-width, initial-scale=1'>"
            + "<style>body{margin:0;font-family:sans-serif}"
            + "#bar{position:sticky;top:0;background:#eee;border-bottom:1px solid #ccc;padding:4px}"
            + "#bar button{min-width:36px;margin:2px}"
            + "#editor{min-height:200px;padding:8px;outline:none}img{max-width:100%}</style></head><body>"
            + "<div id='bar'>"
            + "<button onmousedown='cmd(event,\"bold\")'><b>B</b></button>"
            + "<button onmousedown='cmd(event,\"italic\")'><i>I</i></button>"
            + "<button onmousedown='cmd(event,\"underline\")'><u>U</u></button>"
            + "<button onmousedown='cmd(event,\"insertUnorderedList\")'>&bull;</button>"
            + "<button onmousedown='cmd(event,\"insertOrderedList\")'>1.</button>"
            + "<button onmousedown='pick(event)'>Image</button></div>"
            + "<div id='editor' contenteditable='true'></div>"
            + "<script>"
            + "var ed=document.getElementById('editor'),saved=null;"
            + "function report(){var h=ed.innerHTML;if(h===''||h==='<br>'){h='" + EMPTY + "';}Editor.onChange(h);}"
            + "function setHtml(h){ed.innerHTML=h;}"
            + "function cmd(e,c){e.preventDefault();document.execCommand(c,false,null);report();}"
            + "function pick(e){e.preventDefault();var s=window.getSelection();"
            + "saved=s.rangeCount?s.getRangeAt(0):null;Editor.pickImage();}"
            + "function insertImage(src){var s=window.getSelection();ed.focus();"
            + "if(saved&&ed.contains(saved.startContainer)){s.removeAllRanges();s.addRange(saved);"
            + "document.execCommand('insertImage',false,src);}"
            + "else{var p=document.createElement('p'),i=document.createElement('img');i.src=src;p.appendChild(i);ed.appendChild(p);}"
            + "report();}"
            + "ed.addEventListener('input',report);"
            + "setHtml(Editor.getHtml());"
            + "</script></body></html>";

    private volatile String mHtml = EMPTY;
    private int mRequestCode = -1;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public Summernote(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "Editor");
        loadDataWithBaseURL(null, PAGE, "text/html", "utf-8", null);
    }

    public void setRequestCodeforFilepicker(int requestCode) {
        mRequestCode = requestCode;
    }

    public void setText(String html) {
        mHtml = html == null || html.trim().isEmpty() ? EMPTY : html;
        evaluateJavascript("if(window.setHtml){setHtml(" + JSONObject.quote(mHtml) + ");}", null);
    }

    public String getText() {
        return mHtml;
    }

    /** Inserts the image picked with the file picker's request code. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != mRequestCode || resultCode != Activity.RESULT_OK || intent == null || intent.getData() == null) {
            return;
        }
        Uri uri = intent.getData();
        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            in.close();
            String type = getContext().getContentResolver().getType(uri);
            String src = "data:" + (type != null ? type : "image/jpeg") + ";base64,"
                    + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
            // Kept here at once; the page reports the exact place it was put in right after.
            mHtml = (EMPTY.equals(mHtml) ? "" : mHtml) + "<p><img src=\"" + src + "\"></p>";
            evaluateJavascript("insertImage(" + JSONObject.quote(src) + ");", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Called by the page, on the WebView's JavaScript thread. */
    private class Bridge {
        @JavascriptInterface
        public String getHtml() {
            return mHtml;
        }

        @JavascriptInterface
        public void onChange(String html) {
            mHtml = html;
        }

        @JavascriptInterface
        public void pickImage() {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Activity activity = findActivity();
                    if (activity != null) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), mRequestCode);
                    }
                }
            });
        }
    }
}
