/*
 * Builds lists of model objects from XML by stepping a pull parser from its current event until
 * END_DOCUMENT, except parseResponseXML, which returns one element's text. In each list method a
 * start tag creates the current model, child text fills it, and the matching end tag appends it to
 * the result. The dict-style methods read key/value pairs: nextText() reads the key and leaves the
 * parser on the key's end tag, one next() moves to the value element, and a second nextText()
 * reads the value. A DictModel created at each "dicts" tag collects group-level values that are
 * copied into every entry. Errors are printed, and the list built so far is returned (null in
 * parserXmlSkill), so a bad value ends the whole parse, not just one entry.
 */
package com.mironex.zjww.utils;

import android.content.res.XmlResourceParser;
import android.util.Xml;

import com.mironex.zjww.model.AreaModel;
import com.mironex.zjww.model.DictModel;
import com.mironex.zjww.model.DictSubModel;
import com.mironex.zjww.model.ProvinceModel;
import com.mironex.zjww.model.SkillModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Has no fields, so no state carries over between calls; each method consumes the parser it is
 * given, which cannot be reused for a second parse.
 */
public class XMLParseUtil {

    /**
     * Returns the text of the first element named result, reading the stream as UTF-8, or null if
     * no such element exists or parsing fails. For example, given <r><code>0</code></r> and result
     * "code" it returns "0". A null result throws NullPointerException at the first start tag, and
     * only the two parser exceptions are caught. The stream is not closed here.
     */
    public static String parseResponseXML(InputStream inStream,String result) {
        // 获取一个XmlPullParser解析器
        XmlPullParser parser = Xml.newPullParser();
        try {
            // 设置要解析的XML数据和指定字符集编码
            parser.setInput(inStream, "UTF-8");
            // 获取解析时的事件类型
            int eventType = parser.getEventType();
            // 循环读取，直到文档结束
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // 根据事件类型进行操作
                switch (eventType) {
                // 开始解析xml
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    // 开始的标签
                    case XmlPullParser.START_TAG:
                        // 获取当前标签的名字
                        String name = parser.getName();
                        // Depth is ignored, so the first matching element anywhere in the document
                        // wins.
                        if (result.equals(name)) {
                            // nextText()方法类似于getText()方法，功能更强大
                            return parser.nextText();
                        }
                        break;
                    // 结束的标签
                    case XmlPullParser.END_TAG:
                        break;
                }
                // 获取下一个事件类型
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after END_DOCUMENT with no match, or after a caught exception.
        return null;
    }

    /**
     * 解析xml ，县 县和镇对象的值，都用此方法
     * @param xmlResourceParser 解析文件对象
     * @param Tag 标签名称
     */
    public ArrayList<AreaModel> parserXml(final XmlResourceParser xmlResourceParser, final String Tag){
        // countyModel is the record being filled. An id, contents or pid tag that appears before
        // the first Tag element dereferences null, and the catch then ends the parse with the
        // records completed so far.
        AreaModel countyModel = null;
        ArrayList<AreaModel> countyModelArrayList = new ArrayList<AreaModel>();
        try{
            int eventType = xmlResourceParser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT){
                switch (eventType){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = xmlResourceParser.getName();
                        // Tag must be non-null, or the first start tag throws and an empty list is
                        // returned. Tag is checked before the field names, so it takes precedence
                        // when it matches one of them.
                        if (Tag.equals(tag)) {
                            countyModel = new AreaModel();
                        } else if ("id".equals(tag)) {
                            // parseInt throws NumberFormatException on empty or non-numeric text,
                            // which aborts the whole loop, not just this record.
                            countyModel.id = Integer.parseInt(xmlResourceParser.nextText());
                        } else if ("contents".equals(tag)) {
                            countyModel.contents = xmlResourceParser.nextText();
                        } else if ("pid".equals(tag)){
                            countyModel.pid = Integer.parseInt(xmlResourceParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = xmlResourceParser.getName();
                        if (Tag.equals(endTag)){
                            // Appended only on the end tag, so a Tag element with no recognised
                            // children is still added with default field values, while one left
                            // open when an error occurs is dropped.
                            countyModelArrayList.add(countyModel);
                        }
                        break;
                }
                eventType = xmlResourceParser.next();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return countyModelArrayList;
    }

    /**
     * 解析xml 省份和直辖市
     * @param xmlResourceParser 解析文件对象
     */
    public ArrayList<ProvinceModel> parserXml(final XmlResourceParser xmlResourceParser) {
        // provinceModel is the current entry and dictModel holds group-level values. idFlag is
        // true only between array start and end tags, which separates the group's id from each
        // entry's id.
        ProvinceModel provinceModel = null;
        DictModel dictModel = null;
        boolean idFlag = false;
        ArrayList<ProvinceModel> provinceModelArrayList = new ArrayList<ProvinceModel>();
        try {
            int eventType = xmlResourceParser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = xmlResourceParser.getName();
                        if ("dicts".equals(tag)){
                            dictModel = new DictModel();
                        } else if ("dict".equals(tag)){
                            // Group values are copied as they stand at this moment, so
                            // topcontents, toporders and id keys must come before the group's
                            // first dict. Example: key topcontents "X" and key id 3 followed by an
                            // array of two dicts gives both entries topcontents "X" and id 3.
                            provinceModel = new ProvinceModel();
                            provinceModel.topcontents = dictModel.topcontents;
                            provinceModel.id = dictModel.id;
                            provinceModel.toporders = dictModel.toporders;
                        } else if ("key".equals(tag)){
                            // After this, the single next() must land on the value's start tag. If
                            // it stops on any other event, nextText() throws and the catch ends
                            // the parse. Unrecognised keys leave their value element to the main
                            // loop, where it matches no branch.
                            String key = xmlResourceParser.nextText();
                            if ("topcontents".equals(key)) {
                                xmlResourceParser.next();
                                dictModel.topcontents = xmlResourceParser.nextText();
                            } else if ("toporders".equals(key)){
                                xmlResourceParser.next();
                                dictModel.toporders = Integer.parseInt(xmlResourceParser.nextText());
                            } else if (!idFlag && "id".equals(key)){
                                xmlResourceParser.next();
                                dictModel.id = Integer.parseInt(xmlResourceParser.nextText());
                            } else if (idFlag && "id".equals(key)){
                                xmlResourceParser.next();
                                provinceModel.subId = Integer.parseInt(xmlResourceParser.nextText());
                            } else if ("contents".equals(key)){
                                xmlResourceParser.next();
                                provinceModel.contents = xmlResourceParser.nextText();
                            } else if ("orders".equals(key)){
                                xmlResourceParser.next();
                                // The "orders" value is stored unparsed as text in pid.
                                provinceModel.pid = xmlResourceParser.nextText();
                            }
                        } else if ("array".equals(tag)){
                            idFlag = true;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = xmlResourceParser.getName();
                        if ("dict".equals(endTag)){
                            // A dict end tag seen before any dict start adds null to the list.
                            provinceModelArrayList.add(provinceModel);
                        } else if ("array".equals(endTag)){
                            // The same list object, which holds entries from every group read so
                            // far, is attached to the current group. It is not a per-group list.
                            dictModel.dicArrayList = provinceModelArrayList;
                            idFlag = false;
                        }
                        break;
                }
                eventType = xmlResourceParser.next();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // Empty if no dict was read; partial if an exception stopped the loop.
        return provinceModelArrayList;
    }

    /**
     * 解析xml 行业
     */
    public ArrayList<DictSubModel> parserIndustryXml(final XmlResourceParser xmlResourceParser) {
        // Uses the same dicts/dict/key/array walk as the province parser but fills DictSubModel.
        // Here "orders" is parsed as an integer into orders instead of being stored as text in
        // pid.
        DictModel dictModel = null;
        boolean idFlag=false;
        DictSubModel dictSubModel = null;
        ArrayList<DictSubModel> dicSubArrayList = new ArrayList<DictSubModel>();

        try {
            int evtType = xmlResourceParser.getEventType();
            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = xmlResourceParser.getName();
                        if ("dicts".equals(tag)) {
                            dictModel = new DictModel();
                        } else if ("dict".equals(tag)) {
                            dictSubModel = new DictSubModel();
                            dictSubModel.topcontents = dictModel.topcontents;
                            dictSubModel.id = dictModel.id;
                            dictSubModel.toporders = dictModel.toporders;
                        } else if ("key".equals(tag)) {
                            // nextText() reads the key name and stops on the key's end tag. The
                            // following next() is expected to reach the value element so that
                            // nextText() can read it.
                            String key = xmlResourceParser.nextText();
                            if ("topcontents".equals(key)) {
                                xmlResourceParser.next();
                                dictModel.topcontents = xmlResourceParser.nextText();
                            } else if ("toporders".equals(key)) {
                                xmlResourceParser.next();
                                dictModel.toporders = Integer.parseInt(xmlResourceParser.nextText());
                            } else if (idFlag==false && "id".equals(key)) {
                                xmlResourceParser.next();
                                dictModel.id = Integer.parseInt(xmlResourceParser.nextText());
                            } else if (idFlag==true && "id".equals(key)) {
                                xmlResourceParser.next();
                                dictSubModel.subId = Integer.parseInt(xmlResourceParser.nextText());
                            } else if ("contents".equals(key)) {
                                xmlResourceParser.next();
                                dictSubModel.contents = xmlResourceParser.nextText();
                            } else if ("orders".equals(key)) {
                                xmlResourceParser.next();
                                // An empty or non-numeric orders value throws here and ends the
                                // whole parse, returning the entries already closed.
                                dictSubModel.orders = Integer.parseInt(xmlResourceParser.nextText());
                            }
                        } else if ("array".equals(tag)) {
                            idFlag = true;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = xmlResourceParser.getName();
                        if ("dict".equals(endTag)) {
                            // Each entry is added only when its dict closes, so an entry cut off
                            // by an exception is not returned.
                            dicSubArrayList.add(dictSubModel);
                        } else if ("array".equals(endTag)) {
                            // Attaches the accumulated list to the current group and leaves the
                            // array state, so later id keys update the group id again.
                            dictModel.dicSubArrayList = dicSubArrayList;
                            idFlag = false;
                        }
                        break;
                }
                evtType = xmlResourceParser.next();
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return dicSubArrayList;
    }


    /**
     * 解析xml 职位
     */
    public ArrayList<DictSubModel> parserPositionXml(final XmlResourceParser xmlResourceParser) {
        // Follows exactly the same steps and tag and key names as parserIndustryXml, so an edit to
        // one does not carry over to the other.
        DictModel dictModel = null;
        boolean idFlag = false;
        DictSubModel dictSubModel = null;
        ArrayList<DictSubModel> dicSubArrayList = new ArrayList<DictSubModel>();

        try {
            int evtType = xmlResourceParser.getEventType();
            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = xmlResourceParser.getName();
                        if ("dicts".equals(tag)) {
                            dictModel = new DictModel();
                        } else if ("dict".equals(tag)) {
                            dictSubModel = new DictSubModel();
                            dictSubModel.topcontents = dictModel.topcontents;
                            dictSubModel.id = dictModel.id;
                            dictSubModel.toporders = dictModel.toporders;
                        } else if ("key".equals(tag)) {
                            // Reads the key name, then expects the value element after one more
                            // event, as in the other dict parsers.
                            String key = xmlResourceParser.nextText();
                            if ("topcontents".equals(key)) {
                                xmlResourceParser.next();
                                dictModel.topcontents = xmlResourceParser.nextText();
                            } else if ("toporders".equals(key)) {
                                xmlResourceParser.next();
                                dictModel.toporders = Integer.parseInt(xmlResourceParser.nextText());
                            } else if (idFlag==false && "id".equals(key)) {
                                xmlResourceParser.next();
                                dictModel.id = Integer.parseInt(xmlResourceParser.nextText());
                            } else if (idFlag==true && "id".equals(key)) {
                                xmlResourceParser.next();
                                // Entry ids read inside an array go to subId, while id keeps the
                                // group id copied at the dict start.
                                dictSubModel.subId = Integer.parseInt(xmlResourceParser.nextText());
                            } else if ("contents".equals(key)) {
                                xmlResourceParser.next();
                                dictSubModel.contents = xmlResourceParser.nextText();
                            } else if ("orders".equals(key)) {
                                xmlResourceParser.next();
                                dictSubModel.orders = Integer.parseInt(xmlResourceParser.nextText());
                            }
                        } else if ("array".equals(tag)) {
                            idFlag = true;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = xmlResourceParser.getName();
                        if ("dict".equals(endTag)) {
                            dicSubArrayList.add(dictSubModel);
                        } else if ("array".equals(endTag)) {
                            // The list shared across groups is attached to the current group; the
                            // returned list is the same object.
                            dictModel.dicSubArrayList = dicSubArrayList;
                            idFlag = false;
                        }
                        break;
                }
                evtType = xmlResourceParser.next();
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return dicSubArrayList;
    }

    /**
     * 解析xml ,求职意向
     */
    public ArrayList<DictSubModel> parserPositionXml2(final XmlResourceParser xmlResourceParser) {
        // Reads a flat list of dict entries with no dicts or array grouping, so no group values
        // are copied and there is no idFlag.
        DictSubModel dictSubModel = null;
        ArrayList<DictSubModel> dicSubArrayList = new ArrayList<DictSubModel>();
        try {
            int evtType = xmlResourceParser.getEventType();
            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = xmlResourceParser.getName();
                        if ("dict".equals(tag)) {
                            dictSubModel = new DictSubModel();
                        } else if ("key".equals(tag)) {
                            // A key tag before any dict start leaves dictSubModel null, so a
                            // recognised key throws and ends the parse.
                            String key = xmlResourceParser.nextText();
                            if ("id".equals(key)) {
                                xmlResourceParser.next();
                                // Here id goes into id, not subId as in the grouped parsers.
                                dictSubModel.id = Integer.parseInt(xmlResourceParser.nextText());
                            } else if ("pid".equals(key)) {
                                xmlResourceParser.next();
                                // The "pid" value is stored in the orders field.
                                dictSubModel.orders = Integer.parseInt(xmlResourceParser.nextText());
                            } else if ("contents".equals(key)) {
                                xmlResourceParser.next();
                                dictSubModel.contents = xmlResourceParser.nextText();
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = xmlResourceParser.getName();
                        if ("dict".equals(endTag)) {
                            // Entries are added on dict end; a stray dict end tag before any dict
                            // start adds null.
                            dicSubArrayList.add(dictSubModel);
                        }
                        break;
                }
                evtType = xmlResourceParser.next();
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return dicSubArrayList;
    }

    /**
     * 解析xml 技能水平
     */
    public ArrayList<SkillModel> parserXmlSkill(XmlPullParser xrp){
        // model is the skill being filled. It is reset to null after each append, so child tags
        // outside a skill element throw.
        SkillModel model = null;
        ArrayList<SkillModel> array=new ArrayList<SkillModel>();
        try {
            int eventType = xrp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG: {
                        String name = xrp.getName();
                        if ("array".equals(name)) {
                            // The key attribute must be present and numeric: Integer.valueOf
                            // throws NumberFormatException on null or other text, and the method
                            // then returns null.
                            String key = xrp.getAttributeValue(null, "key");
                            int type = Integer.valueOf(key);

                        } else if ("skill".equals(name)) {
                            model = new SkillModel();
                        } else if("id".equals(name)){
                            // An id, contents or pid tag outside a skill element dereferences null
                            // and makes the whole result null.
                            model.setId(Integer.valueOf(xrp.nextText()));
                        } else if("contents".equals(name)){
                            model.setContents(xrp.nextText());
                        }else if("pid".equals(name)){
                            model.setPid(Integer.valueOf(xrp.nextText()));
                        }
                    }
                    break;
                    case XmlPullParser.END_TAG: {
                        String name = xrp.getName();
                        if("skill".equals(name)){
                            // The null check and reset mean each skill end tag appends at most one
                            // model, and a second end tag with no new start adds nothing.
                            if(model!=null){
                                array.add(model);
                                model=null;
                            }
                        }
                        break;
                    }
                }
                eventType = xrp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other methods, any error discards even completed entries and returns
            // null, so callers must check for null.
            array = null;
        }
        return array;
    }
}
