/*
 * Shows one kind of résumé entry (work experience, education, training or language skill, chosen
 * by the key given at construction) as list rows with a title, a second line and a delete icon.
 * Each constructor fills only the list for its kind, and getCount and getView read only the list
 * that key selects, so the key must match the list supplied. Tapping delete removes the row
 * locally at once and starts an EtitExpAsyncTask, whose background delete call posts the entry id
 * to a web-service method and whose result is shown as a toast. The setters swap lists or the edit
 * flag without refreshing the view.
 */
package com.mironex.zjww.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mironex.zjww.R;
import com.mironex.zjww.model.ResumeEducationModel;
import com.mironex.zjww.model.ResumeExpModel;
import com.mironex.zjww.model.ResumeLanguageModel;
import com.mironex.zjww.model.ResumeTrainingModel;
import com.mironex.zjww.utils.ComandUtil;
import com.mironex.zjww.utils.GetStringFromKeyUtil;
import com.mironex.zjww.utils.HttpParseXMLUtil;
import com.mironex.zjww.utils.XMLParseUtil;

import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简历工作经验、教育经理、培训经理的适配器
 */
public class ResumeComandAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to show the result toasts from onPostExecute.
     */
    private Context context;
    private List<ResumeExpModel> expList;
    private List<ResumeEducationModel> eduList;
    private List<ResumeTrainingModel> trainList;
    private List<ResumeLanguageModel> languageList;
    private LayoutInflater inflater;
    /**
     * When false the delete icon is shown on every row; when true it is hidden.
     */
    private boolean editFlag;
    private int key;// 1:工作经验 2：教育经历 3：培训经历 4：语言能力

    /**
     * The four constructors differ only in parameter order so each list type gets its own
     * overload; the other three lists stay null, so getCount returns 0 if key names one of them.
     */
    public ResumeComandAdapter(Context context, List<ResumeExpModel> expList, int key,
                               boolean editFlag) {
        this.context = context;
        this.expList = expList;
        this.key = key;
        this.editFlag = editFlag;
        this.inflater = LayoutInflater.from(context);
    }

    public ResumeComandAdapter(Context context, int key, List<ResumeEducationModel> eduList, boolean editFlag) {
        this.context = context;
        this.eduList = eduList;
        this.key = key;
        this.editFlag = editFlag;
        this.inflater = LayoutInflater.from(context);
    }

    public ResumeComandAdapter(int key, List<ResumeTrainingModel> trainList, Context context,
                               boolean editFlag) {
        this.context = context;
        this.trainList = trainList;
        this.key = key;
        this.editFlag = editFlag;
        this.inflater = LayoutInflater.from(context);
    }

    public ResumeComandAdapter(int key, Context context, List<ResumeLanguageModel> languageList, boolean editFlag) {
        this.context = context;
        this.languageList = languageList;
        this.key = key;
        this.editFlag = editFlag;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A key outside 1 to 4, or a null list for the selected key, yields 0 rows; e.g. key 2
        // with eduList null gives 0 even if expList has items.
        if (key == 1) {
            if (expList != null) {
                return expList.size();
            }
        } else if (key == 2) {
            if (eduList != null) {
                return eduList.size();
            }
        } else if (key == 3) {
            if (trainList != null) {
                return trainList.size();
            }
        } else if (key == 4) {
            if (languageList != null) {
                return languageList.size();
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the model; callers needing the entry must index the
        // list that matches key.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when convertView is null, and its three views are cached in a
        // ViewHolder stored as the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listview_experience_item, null);
            holder.titleTV = (TextView) convertView
                    .findViewById(R.id.title_textview);
            holder.timeTV = (TextView) convertView
                    .findViewById(R.id.time_textview);
            holder.deleteIV = (ImageView) convertView.findViewById(R.id.delete_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 根据 editFlag 显示或隐藏删除按钮
        if (!editFlag) {
            // Set on every call, since a recycled row keeps whatever visibility the previous row
            // left.
            holder.deleteIV.setVisibility(View.VISIBLE);
        } else {
            holder.deleteIV.setVisibility(View.GONE);
        }
        // 赋值
        if (key == 1) {
            ResumeExpModel expModel = expList.get(position);
            holder.titleTV.setText(expModel.getCompanyname());
            // Start and end are joined with " 到 "; e.g. start "2015-03" and end "2017-06" show
            // "2015-03 到 2017-06".
            String timeStr = expModel.getStarttime() + " 到 " + expModel.getEndtime();
            holder.timeTV.setText(timeStr);
            // The listener is replaced on each bind so a recycled icon acts on the row now shown;
            // it reads the id at click time, starts the server delete and removes the item locally
            // without waiting, so the row vanishes even if the server later reports failure.
            holder.deleteIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = expList.get(position).getId();
                    EtitExpAsyncTask task = new EtitExpAsyncTask();
                    // Arguments are the entry id, the web-service method name and the response
                    // node holding its result, in the order delete expects.
                    task.execute(String.valueOf(id), "delete_resume_gzjy", "delete_resume_gzjyResult");
                    expList.remove(position);
                    notifyDataSetChanged();
                }
            });
        } else if (key == 2) {
            ResumeEducationModel expModel = eduList.get(position);
            holder.titleTV.setText(expModel.getSchoolname());
            String timeStr = expModel.getStarttime() + " 到 " + expModel.getEndtime();
            holder.timeTV.setText(timeStr);
            holder.deleteIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = eduList.get(position).getId();
                    EtitExpAsyncTask task = new EtitExpAsyncTask();
                    task.execute(String.valueOf(id), "delete_resume_jyjl", "delete_resume_jyjlResult");
                    eduList.remove(position);
                    notifyDataSetChanged();
                }
            });
        } else if (key == 3) {
            // Training rows reuse the company name as their title.
            ResumeTrainingModel expModel = trainList.get(position);
            holder.titleTV.setText(expModel.getCompanyname());
            String timeStr = expModel.getStarttime() + " 到 " + expModel.getEndtime();
            holder.timeTV.setText(timeStr);
            holder.deleteIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = trainList.get(position).getId();
                    EtitExpAsyncTask task = new EtitExpAsyncTask();
                    task.execute(String.valueOf(id), "delete_resume_pxjl", "delete_resume_pxjlResult");
                    trainList.remove(position);
                    notifyDataSetChanged();
                }
            });
        } else if (key == 4) {
            // Language rows have no dates: the title is the language name looked up from its
            // stored code, and the second line the grade text looked up from the grade code.
            ResumeLanguageModel model = languageList.get(position);
            holder.titleTV.setText(GetStringFromKeyUtil.getLanguageType(model.getYuyan()));
            holder.timeTV.setText(GetStringFromKeyUtil.getLanguageGrade(model.getDengji()));
            holder.deleteIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = languageList.get(position).getId();
                    EtitExpAsyncTask task = new EtitExpAsyncTask();
                    task.execute(String.valueOf(id), "delete_resume_yynl", "delete_resume_yynlResult");
                    languageList.remove(position);
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    /**
     * Caches a row's views so getView can rebind recycled rows cheaply.
     */
    class ViewHolder {
        private TextView titleTV;// 经验的名字
        private TextView timeTV;// 经验的时间
        private ImageView deleteIV;
    }


    /**
     * 删除简历的一个经历
     *
     * @param json        要删除的内容模块的ID，以 {"id":"1"} 的格式发送
     * @param what        服务器上调用方法的名字
     * @param returnValue 服务器上返回值的节点名称
     * @return 返回是否删除成功的 boolean 值，
     */
    private boolean delete(String json, String what, String returnValue) {
        // Called from doInBackground, so this blocking network call runs off the UI thread; it
        // returns false on any failure to send or parse, and true only when the reply's "mac"
        // field equals 1.
        boolean success = false;
        JSONObject jsonObject = new JSONObject();
        try {
            // The id string is sent as {"id": value}; a JSONException here is only logged and the
            // request still goes out.
            jsonObject.put("id", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // ************调webserver

        String webservices = ComandUtil.webservices(jsonObject.toString(), what);
        // ComandUtil.webservices builds the request body from the JSON text and the method name;
        // the call target is a fixed prefix joined with that same method name.
        InputStream is;
        try {
            is = HttpParseXMLUtil.httpParseXML(
                    webservices, "http://jobs-api.example/" + what);
        } catch (Exception e) {
            e.printStackTrace();
            return success;
        }

        // Holds the text under the returnValue node; a null or empty result leaves success false
        // without parsing.
        String reStr = "";
        try {
            reStr = XMLParseUtil.parseResponseXML(is,
                    returnValue);
        } catch (Exception e) {
            e.printStackTrace();
            return success;
        }

        if (reStr != null && !"".equals(reStr)) {

            try {
                JSONObject aJsonObject = new JSONObject(reStr);
                // getInt throws when "mac" is missing or not numeric, which lands in the catch and
                // also yields false; e.g. {"mac":1} gives true and {"mac":0} gives false.
                int ifSuccess = aJsonObject.getInt("mac");
                if (ifSuccess == 1) {
                    success = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * A fresh task is created per click because an AsyncTask can execute only once; params are id,
     * method name and result node.
     */
    private class EtitExpAsyncTask extends
            AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {

            boolean success = delete(params[0], params[1], params[2]);
            return success;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread, so the toast can be shown directly with the adapter's
            // context.
            if (result) {
                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    public void setExpList(List<ResumeExpModel> expList) {
        this.expList = expList;
    }

    /**
     * The new flag only affects rows bound afterwards, so the list must be refreshed to update
     * visible delete icons.
     */
    public void setEdit(boolean editFlag) {
        this.editFlag = editFlag;
    }

    public void setEduList(List<ResumeEducationModel> eduList) {
        this.eduList = eduList;
    }

    public void setTrainList(List<ResumeTrainingModel> trainList) {
        this.trainList = trainList;
    }

    public void setLanguageList(List<ResumeLanguageModel> languageList) {
        this.languageList = languageList;
    }
}
