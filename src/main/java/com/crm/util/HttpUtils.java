/*
 * Wraps OkHttpUtils for form posts, a weather lookup and multipart uploads, and adds app-private
 * object storage and a phone-number check. Every network method reports back through
 * RequestCallback. It passes the request code along, so one callback can serve several requests,
 * and every failure carries code 404. FH_POST re-logs in and retries once when the server answers
 * with status -1. The upload methods differ only in how they prepare the files, and all of them
 * end in FH_UpLoadcompressImg, which sends the actual request.
 */
package com.crm.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.crm.interfaces.FiledecodeListener;
import com.crm.main.StartModel;
import com.luck.picture.lib.compress.Luban;
import com.luck.picture.lib.compress.OnMultiCompressListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONObject;

public class HttpUtils {

    /**
     * Logs the url and params, then posts them with RequestCode as the OkHttp request id, which
     * comes back as id in each callback.
     */
    public static void FH_POST(String url, Map<String, String> params,
                               String sessionid, final int RequestCode,
                               final RequestCallback callBack) {
        Log.d("请求参数：", "URL:" + url + "\nParams:" + params);
        try {
            OkHttpUtils.post()
                    .id(RequestCode)
                    .url(url)
                    .params(params)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Any transport error is reported as code 404 with the exception text,
                            // whatever actually failed.
                            callBack.RequestFailure(404, e.toString(), id);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // A body without an integer status field throws here and drops to
                                // the catch below, which passes the body on as a success.
                                int status = obj.getInt("status");
                                // Status -1 starts a chain of three requests. First, login params
                                // built by StartModel from the cached host, account and password
                                // are posted to the same url. Once that answers, the original
                                // request is repeated and its response is delivered. The retry is
                                // sent on any login response, and its result goes straight to
                                // RequestSuccess without another status check, so the retry
                                // happens at most once per FH_POST call.
                                if (status == -1){
                                    StartModel model = new StartModel();
                                    String cachehost = PreferencesUtils.getString(MyApplication.getInstance(),"host");
                                    String cacheaccount = PreferencesUtils.getString(MyApplication.getInstance(),"account");
                                    String cachepassword = PreferencesUtils.getString(MyApplication.getInstance(),"password");

                                    OkHttpUtils.post()
                                            .id(RequestCode)
                                            .url(url)
                                            .params(model.getLoginParams(cachehost,cacheaccount,cachepassword))
                                            .build()
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onError(Call call, Exception e, int id) {
                                                    callBack.RequestFailure(404, e.toString(), id);
                                                }

                                                @Override
                                                public void onResponse(String loginResponse, int id) {
                                                    OkHttpUtils.post()
                                                            .id(RequestCode)
                                                            .url(url)
                                                            .params(params)
                                                            .build()
                                                            .execute(new StringCallback() {
                                                                @Override
                                                                public void onError(Call call, Exception e, int id) {
                                                                    callBack.RequestFailure(404, e.toString(), id);
                                                                }

                                                                @Override
                                                                public void onResponse(String retryResponse, int id) {
                                                                    callBack.RequestSuccess(retryResponse, id);
                                                                }
                                                            });
                                                }
                                            });
                                    // The toast appears as soon as the login request is queued,
                                    // before any of the chained requests return.
                                    Toast.makeText(MyApplication.getInstance(),"登路超时，正在重新登录！",Toast.LENGTH_SHORT).show();;
                                }else{
                                    callBack.RequestSuccess(response, id);
                                }

                            } catch (Exception e) {
                                // Non-JSON or status-less bodies are delivered unchanged rather
                                // than as failures.
                                callBack.RequestSuccess(response, id);
                            }

                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while building or queuing the request land here; network
            // errors arrive through onError instead.
            e.printStackTrace();
            Log.d("请求异常：", "Exception:" + e.toString());
            callBack.RequestFailure(404, e.toString(), RequestCode);
        }

    }

    /**
     * Responses are typed as Object, but every call in this class passes the raw response String.
     */
    public interface RequestCallback {
        void RequestSuccess(Object response, int id);

        void RequestFailure(int code, String response, int id);
    }

    public static void FH_GET_weather(String cityname, final int RequestCode,
                                      final RequestCallback callBack) {
        // The url is first built with the raw city name, so if UTF-8 encoding throws, the
        // unencoded form is still used.
        String url = Urls.vendor("http://apis.baidu.com/apistore/weatherservice/cityname?cityname=") + cityname;
        try {
            url = Urls.vendor("http://apis.baidu.com/apistore/weatherservice/cityname?cityname=") + URLEncoder.encode(cityname, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The key is sent in an apikey header rather than in the query string.
        Map<String, String> headers = new HashMap<>();
        headers.put("apikey", "YOUR_API_KEY");
        OkHttpUtils.get()
                .url(url)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // This request sets no .id(), so RequestCode is taken from the enclosing
                        // method instead of the callback's id.
                        callBack.RequestFailure(404, e.toString(), RequestCode);
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        callBack.RequestSuccess(response, RequestCode);
                    }
                });
    }

    /**
     * Serializes ser into the app-private file, replacing any earlier content, and returns true
     * only if writing and flushing succeed.
     */
    public static boolean saveObject(Context ctx, Serializable ser, String file) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = ctx.openFileOutput(file, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Each close has its own try, so a null stream left by a failed open, or a failing
            // close, neither skips the other close nor changes the returned value.
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the object deserialized from the app-private file. It returns null when the file is
     * missing (silently) or when reading or casting fails (stack trace printed), so callers cannot
     * tell these cases apart.
     */
    public static Serializable readObject(Context ctx, String file) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = ctx.openFileInput(file);
            ois = new ObjectInputStream(fis);
            return (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return null;
    }


    /**
     * The whole string must match one of two forms. A mobile number is an optional +86 or 86, then
     * 1 and ten more digits. A landline is 7 or 8 digits, optionally preceded by a 3 or 4 digit
     * area code and a hyphen, and optionally followed by a hyphen and a 1 to 4 digit extension.
     * For example, 11 digits starting with 1 pass, as do 3 digits, hyphen, 8 digits, hyphen, 3
     * digits; 12 bare digits fail.
     */
    public static boolean isMobileNO(String telephone) {
        String telRegex = "(((\\+86)|(86))?(1[0-9]{10})|" +
                "^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)";//固定电话判断
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(telephone);
        return m.matches();
    }

    /**
     * Same as the full overload, with every file sent under the field name img[].
     */
    public static void FH_UpLoad(String url, Map<String, String> params, List<String> file_list,
                                 String sessionid, final int RequestCode, RequestCallback callBack) {
        FH_UpLoad(url, params, "img[]", file_list, sessionid, RequestCode, callBack);
    }

    public static void FH_UpLoad(final String url, final Map<String, String> params, final String fileParamName,
                                 List<String> file_list,final String sessionid,
                                 final int RequestCode, final RequestCallback callBack) {
        // A non-empty list goes through FileSave.ImgTask. Its finish and failure callbacks both
        // upload whatever path list it hands back, so a request is sent either way. A null or
        // empty list is sent straight away.
        if (file_list != null && file_list.size() > 0) {
            FileSave.ImgTask task = new FileSave.ImgTask(new FiledecodeListener() {
                @Override
                public void onCompressFinish(List<String> paths) {
                    FH_UpLoadcompressImg(url, params,fileParamName, paths, sessionid, RequestCode, callBack);
                }

                @Override
                public void onCompressFailed(List<String> paths) {
                    FH_UpLoadcompressImg(url, params,fileParamName, paths, sessionid, RequestCode, callBack);
                }
            });
            task.execute(file_list);
        } else {
            FH_UpLoadcompressImg(url, params,fileParamName, file_list, sessionid, RequestCode, callBack);
        }

    }

    public static void FH_UpLoadbyLuban(Context context,final String url,final Map<String, String> params,
                                        final String fileParamName,
                                        List<String> file_list,final String sessionid,
                                        final int RequestCode, final RequestCallback callBack) {
        if (file_list != null && file_list.size() > 0) {
            // Luban works on File objects, so the paths are wrapped first.
            List<File> files = new ArrayList<File>();
            for (String s:file_list){
                File file = new File(s);
                files.add(file);
            }
            Luban.compress(context, files).launch(new OnMultiCompressListener() {
                @Override
                public void onStart() {
                    // 压缩开始前调用
                }

                @Override
                public void onSuccess(List<File> list) {
                    // Uploads the compressed outputs by absolute path in place of the originals.
                    List<String> fs = new ArrayList<String>();
                    for(File f:list){
                        fs.add(f.getAbsolutePath());
                    }
                    FH_UpLoadcompressImg(url, params,fileParamName, fs, sessionid, RequestCode, callBack);
                }

                // On a compression error the original paths are uploaded, so the request is still
                // made.
                @Override
                public void onError(Throwable e) {
                    // 当压缩过程出现问题时调用
                    FH_UpLoadcompressImg(url, params,fileParamName, file_list, sessionid, RequestCode, callBack);
                }
            });
        } else {
            FH_UpLoadcompressImg(url, params,fileParamName, file_list, sessionid, RequestCode, callBack);
        }

    }

    /**
     * Builds the multipart request. Every file goes under fileParamName and is keyed by its path,
     * so a path listed twice is sent once. A null list yields a post with params only. Success and
     * failure map straight onto callBack with the request id.
     */
    public static void FH_UpLoadcompressImg(String url, Map<String, String> params, String fileParamName, List<String> file_list,
                                             String sessionid, final int RequestCode, final RequestCallback callBack) {
        Map<String, File> files = new HashMap<String, File>();
        if (file_list != null) {
            for (String s : file_list) {
                try {
                    // new File throws NullPointerException for a null path, and the catch then
                    // skips that entry instead of aborting the upload.
                    File f = new File(s);
                    files.put(s, f);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        OkHttpUtils.post()
                .files(fileParamName, files)
                .id(RequestCode)
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callBack.RequestFailure(404, e.toString(), id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callBack.RequestSuccess(response, id);
                    }
                });

    }


}
