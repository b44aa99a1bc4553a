// Backend stand-in: auto-reply apis (scope imreply) — first-visit reply (switch, welcome text,
// questions, recommended goods), order reply, keyword reply (groups and rules), goods order reply.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class ReplyApis {
    static final String SCOPE = "imreply";

    private ReplyApis() {
    }

    static void register(final BackendServer s) {
        s.api(SCOPE, "firstReply.get", c -> c.user().firstReply);
        s.api(SCOPE, "firstReply.setSwitch", c -> {
            c.user().firstReply.put("allowReplyMsg", c.i("open", 0) == 1);
            return null;
        });
        s.api(SCOPE, "firstReply.setWelcome", c -> {
            String content = c.str("content") == null ? "" : c.str("content");
            int type = c.i("type", 1);
            if (content.length() > (type == 1 ? 1000 : 100)) {
                throw new ApiException(10005, "内容超出字数限制");
            }
            c.user().firstReply.put(type == 1 ? "welcomeMessage" : "recommendText", content);
            return null;
        });
        s.api(SCOPE, "firstReply.setQuestions", c -> {
            JSONArray list = c.array("questionList");
            if (list.size() > 10) {
                throw new ApiException(400, "最多设置10个问题");
            }
            for (int i = 0; i < list.size(); i++) {
                checkQuestion(s, list.getJSONObject(i));
            }
            c.user().firstReply.put("questionList", list);
            return null;
        });
        s.api(SCOPE, "firstReply.setRecommend", c -> {
            String itemId = c.need("itemId");
            JSONArray items = c.user().firstReply.getJSONArray("itemInfoList");
            removeItem(items, itemId);
            if (c.i("opType", 1) == 1) {
                if (items.size() >= 2) {
                    throw new ApiException(400, "最多推荐2个商品");
                }
                JSONObject item = c.store.items.get(itemId);
                JSONObject rec = new JSONObject(true);
                rec.put("itemId", itemId);
                rec.put("itemStatus", 1);
                if (item != null) {
                    rec.put("itemName", item.getString("itemName"));
                    rec.put("itemPrice", item.getString("price"));
                    rec.put("itemImgUrl", item.getString("imgHead"));
                }
                items.add(rec);
            }
            return null;
        });
        s.api(SCOPE, "firstReply.checkQuestion", c -> {
            JSONObject q = c.object("question");
            if (q == null) {
                throw new ApiException(400, "缺少参数 question");
            }
            return checkQuestion(s, q);
        });
        s.api(SCOPE, "orderReply.get", c -> c.user().orderReply);
        s.api(SCOPE, "orderReply.set", c -> {
            int confId = c.i("confId", 0);
            if (confId != 1 && confId != 2) {
                throw new ApiException(400, "类型错误");
            }
            JSONObject conf = c.user().orderReply.get(confId - 1);
            int sw = c.i("confSwitch", -1);
            String info = c.str("confInfo");
            if (info != null) {
                if (info.trim().isEmpty() || info.length() > 500) {
                    throw new ApiException(400, "回复内容需在1到500字之间");
                }
                conf.put("confInfo", info);
            }
            if (sw == 0 || sw == 1) {
                conf.put("confSwitch", sw);
            }
            return "ok";
        });

        s.api(SCOPE, "keywordReply.getSwitch", c -> {
            JSONObject r = new JSONObject();
            r.put("keywordsAutoReply", c.user().keywordSwitch);
            return r;
        });
        s.api(SCOPE, "keywordReply.setSwitch", c -> {
            c.user().keywordSwitch = c.i("status", 0) == 1 ? 1 : 0;
            return null;
        });
        s.api(SCOPE, "keywordReply.addGroup", c -> {
            String name = groupName(c);
            JSONObject g = new JSONObject(true);
            g.put("groupId", c.store.newId());
            g.put("groupName", name);
            g.put("groupType", 1);
            c.user().wordGroups.add(g);
            JSONObject r = new JSONObject();
            r.put("groupId", g.getString("groupId"));
            return r;
        });
        s.api(SCOPE, "keywordReply.editGroup", c -> {
            JSONObject g = find(c.user().wordGroups, "groupId", c.need("groupId"), "分组不存在");
            String name = groupName(c);
            g.put("groupName", name);
            for (JSONObject rule : c.user().wordRules) {
                if (g.getString("groupId").equals(rule.getString("groupId"))) {
                    rule.put("groupName", name);
                }
            }
            return null;
        });
        s.api(SCOPE, "keywordReply.deleteGroup", c -> {
            JSONObject g = find(c.user().wordGroups, "groupId", c.need("groupId"), "分组不存在");
            c.user().wordGroups.remove(g);
            boolean deleteRules = c.i("deleteRules", 0) == 1;
            for (Iterator<JSONObject> it = c.user().wordRules.iterator(); it.hasNext(); ) {
                JSONObject rule = it.next();
                if (g.getString("groupId").equals(rule.getString("groupId"))) {
                    if (deleteRules) {
                        it.remove();
                    } else {
                        rule.put("groupId", "");
                        rule.put("groupName", "");
                    }
                }
            }
            return null;
        });
        s.api(SCOPE, "keywordReply.groupList", c -> new JSONArray(new ArrayList<Object>(
                ContactApis.page(c.user().wordGroups, c.i("page", 1), c.i("limit", 100)))));
        s.api(SCOPE, "keywordReply.addRule", c -> {
            JSONObject rule = wordRule(s, c, null);
            c.user().wordRules.add(0, rule);
            JSONObject r = new JSONObject();
            r.put("ruleId", rule.getString("ruleId"));
            return r;
        });
        s.api(SCOPE, "keywordReply.editRule", c -> {
            JSONObject old = find(c.user().wordRules, "ruleId", c.need("ruleId"), "规则已被删除");
            JSONObject rule = wordRule(s, c, old.getString("ruleId"));
            c.user().wordRules.set(c.user().wordRules.indexOf(old), rule);
            return null;
        });
        s.api(SCOPE, "keywordReply.deleteRule", c -> {
            c.user().wordRules.remove(find(c.user().wordRules, "ruleId", c.need("ruleId"), "规则已被删除"));
            return null;
        });
        s.api(SCOPE, "keywordReply.ruleList", c -> {
            String groupId = c.str("groupId");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject rule : c.user().wordRules) {
                if (groupId == null || "0".equals(groupId) || groupId.equals(rule.getString("groupId"))) {
                    list.add(rule);
                }
            }
            JSONObject r = new JSONObject();
            r.put("ruleList", new JSONArray(new ArrayList<Object>(ContactApis.page(list, c.i("page", 1), c.i("limit", 100)))));
            return r;
        });

        s.api(SCOPE, "goodsReply.getSwitch", c -> {
            JSONObject r = new JSONObject();
            r.put("itemOrderAutoReply", c.user().goodsSwitch);
            return r;
        });
        s.api(SCOPE, "goodsReply.setSwitch", c -> {
            c.user().goodsSwitch = c.i("status", 0) == 1 ? 1 : 0;
            return null;
        });
        s.api(SCOPE, "goodsReply.ruleList", c -> {
            JSONObject r = new JSONObject();
            r.put("itemGroups", new JSONArray(new ArrayList<Object>(ContactApis.page(c.user().goodsRules, c.i("page", 1), c.i("limit", 25)))));
            return r;
        });
        s.api(SCOPE, "goodsReply.addRule", c -> {
            JSONObject rule = goodsRule(s, c, null);
            c.user().goodsRules.add(0, rule);
            return rule.getString("ruleId");
        });
        s.api(SCOPE, "goodsReply.editRule", c -> {
            JSONObject old = find(c.user().goodsRules, "ruleId", c.need("ruleId"), "规则已被删除");
            JSONObject rule = goodsRule(s, c, old.getString("ruleId"));
            c.user().goodsRules.set(c.user().goodsRules.indexOf(old), rule);
            return null;
        });
        s.api(SCOPE, "goodsReply.deleteRule", c -> {
            c.user().goodsRules.remove(find(c.user().goodsRules, "ruleId", c.need("ruleId"), "规则已被删除"));
            return null;
        });
    }

    private static JSONObject find(List<JSONObject> list, String key, String value, String missing) throws ApiException {
        for (JSONObject o : list) {
            if (value.equals(o.getString(key))) {
                return o;
            }
        }
        throw new ApiException(30006, missing);
    }

    private static void removeItem(JSONArray items, String itemId) {
        for (Iterator<Object> it = items.iterator(); it.hasNext(); ) {
            if (itemId.equals(((JSONObject) it.next()).getString("itemId"))) {
                it.remove();
            }
        }
    }

    /** 本服务保存过的图片才算审核通过；问题和答案都不能为空 */
    private static JSONObject checkQuestion(BackendServer s, JSONObject q) throws ApiException {
        String question = q.getString("question");
        String answer = q.getString("answer");
        if (question == null || question.trim().isEmpty() || answer == null || answer.trim().isEmpty()) {
            throw new ApiException(400, "问题和答案不能为空");
        }
        JSONArray pictures = q.getJSONArray("pictures");
        if (pictures != null) {
            if (pictures.size() > 2) {
                throw new ApiException(400, "最多2张图片");
            }
            for (int i = 0; i < pictures.size(); i++) {
                JSONObject p = pictures.getJSONObject(i);
                p.put("status", isOwnFile(s, p.getString("url")) ? 0 : 1);
            }
        }
        return q;
    }

    static boolean isOwnFile(BackendServer s, String url) {
        String prefix = s.getBaseUrl() + "/files/";
        return url != null && url.startsWith(prefix) && s.store.files.containsKey(url.substring(prefix.length()));
    }

    private static String groupName(Call c) throws ApiException {
        String name = c.need("groupName").trim();
        if (name.length() > 10) {
            throw new ApiException(400, "分组名称最多10个字");
        }
        for (JSONObject g : c.user().wordGroups) {
            if (name.equals(g.getString("groupName")) && !g.getString("groupId").equals(c.str("groupId"))) {
                throw new ApiException(30002, "分组名称已存在");
            }
        }
        return name;
    }

    private static JSONObject wordRule(BackendServer s, Call c, String ruleId) throws ApiException {
        String groupId = c.need("groupId");
        JSONObject group = find(c.user().wordGroups, "groupId", groupId, "分组不存在");
        String text = c.str("text") == null ? "" : c.str("text");
        String img = c.str("img") == null ? "" : c.str("img");
        if (text.isEmpty() && img.isEmpty()) {
            throw new ApiException(400, "请设置回复内容");
        }
        if (text.length() > 500) {
            throw new ApiException(400, "回复内容最多500字");
        }
        JSONArray words = c.array("ruleList");
        if (words.isEmpty() || words.size() > 10) {
            throw new ApiException(400, "每条规则1到10个关键词");
        }
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < words.size(); i++) {
            String keyword = words.getJSONObject(i).getString("keyword");
            if (keyword == null || keyword.isEmpty() || keyword.length() > 15) {
                throw new ApiException(400, "关键词需在1到15个字之间");
            }
            if (!seen.add(keyword)) {
                throw new ApiException(400, "同一规则内的关键词不可重复");
            }
            for (JSONObject other : c.user().wordRules) {
                if (other.getString("ruleId").equals(ruleId)) {
                    continue;
                }
                for (Object w : other.getJSONArray("ruleList")) {
                    if (keyword.equals(((JSONObject) w).getString("keyword"))) {
                        throw new ApiException(30005, "关键词“" + keyword + "”已在其他规则中使用");
                    }
                }
            }
        }
        JSONObject rule = new JSONObject(true);
        rule.put("ruleId", ruleId == null ? c.store.newId() : ruleId);
        rule.put("groupId", groupId);
        rule.put("groupName", group.getString("groupName"));
        rule.put("text", text);
        rule.put("img", img);
        rule.put("imgRisk", img.isEmpty() || isOwnFile(s, img) ? 0 : 1);
        rule.put("ruleList", words);
        return rule;
    }

    private static JSONObject goodsRule(BackendServer s, Call c, String ruleId) throws ApiException {
        String text = c.str("text") == null ? "" : c.str("text");
        String picture = c.str("picture") == null ? "" : c.str("picture");
        if (text.isEmpty() && picture.isEmpty()) {
            throw new ApiException(400, "请设置回复内容");
        }
        if (text.length() > 500) {
            throw new ApiException(400, "回复内容最多500字");
        }
        JSONArray ids = c.array("itemIds");
        if (ids.isEmpty()) {
            throw new ApiException(400, "请选择商品");
        }
        JSONArray infos = new JSONArray();
        for (Object id : ids) {
            String itemId = String.valueOf(id);
            for (JSONObject other : c.user().goodsRules) {
                if (other.getString("ruleId").equals(ruleId)) {
                    continue;
                }
                for (Object info : other.getJSONArray("itemInfos")) {
                    if (itemId.equals(((JSONObject) info).getString("itemId"))) {
                        throw new ApiException(30007, "商品已在其他规则中设置过回复");
                    }
                }
            }
            JSONObject item = c.store.items.get(itemId);
            JSONObject info = new JSONObject(true);
            info.put("itemId", itemId);
            info.put("itemStatus", "1");
            if (item != null) {
                info.put("itemName", item.getString("itemName"));
                info.put("itemImage", item.getString("imgHead"));
                info.put("price", item.getString("price"));
            }
            infos.add(info);
        }
        JSONObject rule = new JSONObject(true);
        rule.put("ruleId", ruleId == null ? c.store.newId() : ruleId);
        rule.put("text", text);
        rule.put("picture", picture);
        rule.put("pictureStatus", picture.isEmpty() || isOwnFile(s, picture) ? 0 : 1);
        rule.put("itemInfos", infos);
        return rule;
    }
}
