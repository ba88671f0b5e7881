// Stand-in for the app's real server: its state (a fresh copy of data.json plus what was posted)
// and the answer to each path the app calls. Used by the tests and the README's start command.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every answer is built from the data tree under one lock and returned as JSON text. A request
 * that can't be answered (unknown member, shop or order, missing field) gets
 * {"status":"n","info":...} and changes nothing.
 */
final class ShopApi {
    record Upload(String fileName, byte[] bytes) {
    }

    /** Thrown by the checks below; its message becomes the "info" of the refusal. */
    private static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refused(String info) {
            super(info, null, false, false);
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject db;
    private final Map<String, byte[]> pictures = new HashMap<>();
    /** Ids of what is posted here (addresses, bookings, pictures) count up from 9001. */
    private int lastId = 9000;

    ShopApi(JsonObject db) {
        this.db = db;
    }

    /** The JSON text answering path, or null when there is no such path. */
    synchronized String call(String path, Map<String, String> p, List<Upload> uploads) {
        JsonElement answer;
        try {
            answer = switch (path) {
                case "/app/carousel_figure/home_carousel_figure" -> ok("info", db.get("carousel"));
                case "/app/advertising/home_ad" -> ok("info", db.get("home_ad"));
                case "/api/app_api/getPlate" -> plates();
                case "/app/adve" -> seckills(p);
                case "/api/app_api/getShopsList" -> shopList(p);
                case "/api/business/shop_collection_list" -> collections(p);
                case "/api/nclk_app_api/getShopsInfo" -> shopInfo(p);
                case "/api/shop_app_api/getScates" -> ok("cont", shopOf(p).get("categories"));
                case "/api/business/pro_box_list" -> shopGoods(p);
                case "/api/business/pro_special_list" -> specialOffers(p);
                case "/app/bespeaks/seller" -> bespeakShops(p);
                case "/app/bespeaks/bespeaks_from" -> book(p);
                case "/app/order_up/comment_tab" -> ok("info", db.get("comment_tags"));
                case "/app/order_up/order_comment" -> addComment(p);
                case "/app/order_up/shop_comment_list" -> shopComments(p);
                case "/app/order_up/shop_comment_summary" -> commentSummary(p);
                case "/app/imgupload/multiMapUpload" -> uploadCommentPictures(uploads);
                case "/app/order_up/order_complaints" -> complain(p);
                case "/app/order_up/order_preview" -> orderPreview(p);
                case "/app/order_up/order_copy" -> orderCopy(p);
                case "/app/cart/cart_list" -> cartList(p);
                case "/app/cart/del_cart" -> deleteCart(p);
                case "/app/cart/upd_cart" -> updateCart(p);
                case "/app/member/member_data" -> ok("member",
                        pick(memberOf(p, "id"), "name", "gender", "birthday", "head_img"));
                case "/app/member/add_member" -> updateMember(p);
                case "/app/member/upload_img" -> uploadHead(p, uploads);
                case "/app/address/address_list" ->
                        ok("address", memberOf(p, "member_id").get("addresses"));
                case "/app/address/add_address" -> addAddress(p);
                case "/app/address/upd_address" -> updateAddress(p);
                case "/api/coupon/coupon_list" ->
                        page(rows(memberOf(p, "member_id"), "coupons"), p); // a top-level array
                case "/api/deliverys/deliver_list" -> ok("cont", db.get("couriers"));
                default -> null;
            };
        } catch (Refused refused) {
            answer = fail(refused.getMessage());
        }
        return answer == null ? null : gson.toJson(answer);
    }

    /** A picture uploaded to this path, or null. */
    synchronized byte[] picture(String path) {
        return pictures.get(path);
    }

    // ---- home page ----

    /** A top-level array; scate_arr is sent as a string holding its JSON. */
    private JsonElement plates() {
        JsonArray out = new JsonArray();
        for (JsonObject plate : rows(db, "plates")) {
            JsonObject copy = plate.deepCopy();
            copy.addProperty("scate_arr", plate.get("scate_arr").toString());
            out.add(copy);
        }
        return out;
    }

    private JsonElement seckills(Map<String, String> p) {
        String parent = param(p, "parentid");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : rows(db, "seckills")) {
            if (parent.isEmpty() || parent.equals(str(item, "parentid"))) {
                found.add(item);
            }
        }
        return ok("data", page(found, p));
    }

    /** A top-level array of shops, as HomeFragment reads it. */
    private JsonElement shopList(Map<String, String> p) {
        List<JsonObject> shops = new ArrayList<>();
        for (JsonObject shop : rows(db, "shops")) {
            shops.add(pick(shop, "shop_id", "name", "picture", "telphone", "address",
                    "starting_price", "sales_num", "freight", "shop_canyuyue", "shop_isopen",
                    "distance", "delivery_time", "express_rating", "campaign_info"));
        }
        return page(shops, p);
    }

    // ---- shops, goods and special offers ----

    private JsonElement collections(Map<String, String> p) {
        List<JsonObject> shops = new ArrayList<>();
        for (JsonElement id : memberOf(p, "member_id").getAsJsonArray("collections")) {
            JsonObject shop = find(db, "shops", "shop_id", id.getAsString());
            if (shop != null) {
                shops.add(pick(shop, "shop_id", "name", "picture", "telphone", "address"));
            }
        }
        return ok("cont", page(shops, p));
    }

    /** The shop and its goods, by category. */
    private JsonElement shopInfo(Map<String, String> p) {
        JsonObject shop = shopOf(p);
        JsonArray menu = new JsonArray();
        for (JsonObject category : rows(shop, "categories")) {
            JsonArray goods = new JsonArray();
            goodsOf(shop, str(category, "gcate_id"), "").forEach(goods::add);
            JsonObject section = new JsonObject();
            section.addProperty("cate_id", str(category, "gcate_id"));
            section.addProperty("cate_name", str(category, "name"));
            section.add("goods", goods);
            menu.add(section);
        }
        JsonObject answer = ok("shop_info", pick(shop, "shop_id", "name", "address", "picture",
                "telphone", "open_time", "stop_time"));
        answer.add("goods", menu);
        return answer;
    }

    /** A shop's goods, narrowed by gcate_id and/or search_title (part of the name). */
    private JsonElement shopGoods(Map<String, String> p) {
        List<JsonObject> goods = goodsOf(shopOf(p), param(p, "gcate_id"), param(p, "search_title"));
        return ok("cont", page(goods, p));
    }

    private List<JsonObject> goodsOf(JsonObject shop, String category, String title) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : rows(db, "goods")) {
            if (str(g, "shop_id").equals(str(shop, "shop_id"))
                    && (category.isEmpty() || category.equals(str(g, "gcate_id")))
                    && str(g, "name").contains(title)) {
                found.add(pick(g, "goods_id", "gcate_id", "name", "price", "picture",
                        "posted_price", "box_price", "sales_num", "special_products",
                        "special_num"));
            }
        }
        return found;
    }

    /** Every goods marked special_products 1, with its shop. */
    private JsonElement specialOffers(Map<String, String> p) {
        List<JsonObject> offers = new ArrayList<>();
        for (JsonObject g : rows(db, "goods")) {
            if (num(str(g, "special_products")) == 1) {
                JsonObject shop = find(db, "shops", "shop_id", str(g, "shop_id"));
                JsonObject offer = pick(g, "goods_id", "name", "picture", "price", "posted_price",
                        "shop_id");
                offer.addProperty("shop_name", str(shop, "name"));
                offer.addProperty("shop_picture", str(shop, "picture"));
                offers.add(offer);
            }
        }
        return ok("cont", page(offers, p));
    }

    // ---- bookings ----

    private JsonElement bespeakShops(Map<String, String> p) {
        signed(p);
        String kind = param(p, "bespeakid");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject shop : rows(db, "playgrounds")) {
            if (kind.isEmpty() || kind.equals(str(shop, "bespeakid"))) {
                found.add(shop);
            }
        }
        return ok("shop", page(found, p));
    }

    /** Stores a booking at a bookable shop; its new id is answered as bespeakid. */
    private JsonElement book(Map<String, String> p) {
        memberOf(p, "member_id");
        String shopId = param(p, "shopid");
        if (find(db, "playgrounds", "id", shopId) == null
                && find(db, "shops", "shop_id", shopId) == null) {
            throw new Refused("商家不存在");
        }
        required(p, "name", "请输入姓名");
        required(p, "mobile", "请输入手机号码");
        JsonObject booking = new JsonObject();
        booking.addProperty("bespeakid", newId());
        booking.addProperty("kind", param(p, "bespeakid"));
        for (String key : List.of("member_id", "shopid", "time", "name", "gender", "mobile",
                "money", "number", "note")) {
            booking.addProperty(key, param(p, key));
        }
        db.getAsJsonArray("bookings").add(booking);
        JsonObject answer = ok("预订成功");
        answer.addProperty("bespeakid", str(booking, "bespeakid"));
        return answer;
    }

    // ---- comments and complaints ----

    private JsonElement addComment(Map<String, String> p) {
        memberOf(p, "member_id");
        shopOf(p);
        if (!param(p, "orderid").isEmpty()) {
            orderOf(p, "orderid");
        }
        required(p, "comments", "请输入评价内容");
        JsonObject comment = new JsonObject();
        for (String key : List.of("shop_id", "member_id", "orderid", "comments")) {
            comment.addProperty(key, param(p, key));
        }
        comment.addProperty("business_rating", orDefault(param(p, "business_rating"), "0"));
        comment.addProperty("express_rating", orDefault(param(p, "express_rating"), "0"));
        comment.add("tabs", list(param(p, "comments_tab")));
        JsonArray pictures = list(param(p, "comments_img"));
        comment.add("img", pictures.isEmpty() ? new JsonPrimitive("") : pictures);
        comment.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        db.getAsJsonArray("comments").add(comment);
        return ok("评价成功");
    }

    /** A shop's comments, newest first, narrowed by tab_iid (a tag id). */
    private JsonElement shopComments(Map<String, String> p) {
        String tag = param(p, "tab_iid");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : commentsOf(shopOf(p))) {
            if (tag.isEmpty() || c.getAsJsonArray("tabs").contains(new JsonPrimitive(tag))) {
                found.add(pick(c, "comments", "time", "business_rating", "express_rating", "img"));
            }
        }
        found.sort(Comparator.comparingDouble((JsonObject c) -> num(str(c, "time"))).reversed());
        return ok("cont", page(found, p));
    }

    /** The shop's mean business rating and, for each tag given to it, how often. */
    private JsonElement commentSummary(Map<String, String> p) {
        List<JsonObject> comments = commentsOf(shopOf(p));
        double sum = 0;
        Map<String, Integer> counts = new HashMap<>();
        for (JsonObject c : comments) {
            sum += num(str(c, "business_rating"));
            for (JsonElement tag : c.getAsJsonArray("tabs")) {
                counts.merge(tag.getAsString(), 1, Integer::sum);
            }
        }
        JsonArray tags = new JsonArray();
        for (JsonObject tag : rows(db, "comment_tags")) {
            Integer count = counts.get(str(tag, "iid"));
            if (count != null) {
                JsonObject row = new JsonObject();
                row.addProperty("tab_iid", str(tag, "iid"));
                row.addProperty("assess", str(tag, "assess"));
                row.addProperty("num", String.valueOf(count));
                tags.add(row);
            }
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("pingfen", comments.isEmpty() ? "0"
                : String.format(Locale.ROOT, "%.1f", sum / comments.size()));
        summary.add("tab_arr", tags);
        return ok("cont", summary);
    }

    private List<JsonObject> commentsOf(JsonObject shop) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : rows(db, "comments")) {
            if (str(c, "shop_id").equals(str(shop, "shop_id"))) {
                found.add(c);
            }
        }
        return found;
    }

    /** Stores each picture under /comment_imgs/; the app reads the answer with readLine(). */
    private JsonElement uploadCommentPictures(List<Upload> uploads) {
        if (uploads.isEmpty()) {
            throw new Refused("没有图片");
        }
        JsonArray files = new JsonArray();
        for (Upload upload : uploads) {
            String url = "/comment_imgs/c" + newId() + extension(upload.fileName());
            pictures.put(url, upload.bytes());
            JsonObject file = new JsonObject();
            file.addProperty("file_url", url);
            files.add(file);
        }
        return ok("data", files); // ASCII only, so a byte-wise readLine() keeps it intact
    }

    /** Stores the complaint on the order as its complaints_info; one per order. */
    private JsonElement complain(Map<String, String> p) {
        memberOf(p, "member_id");
        JsonObject order = orderOf(p, "orderid");
        required(p, "c_type", "请选择投诉类型");
        if (order.has("complaints_info")) {
            throw new Refused("该订单已投诉");
        }
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject complaint = new JsonObject();
        complaint.addProperty("c_type", param(p, "c_type"));
        complaint.addProperty("opinion", param(p, "opinion"));
        complaint.addProperty("refund_amount", param(p, "total_price"));
        complaint.addProperty("zt", "0");
        complaint.addProperty("zt_txt", "投诉已提交，等待处理");
        complaint.addProperty("i_time", now);
        complaint.addProperty("u_time", now);
        order.add("complaints_info", complaint);
        return ok("投诉已提交");
    }

    // ---- orders ----

    /**
     * The member's cart rows named in cart_ids, at the counts of goods_info (cart_id, num) where
     * given, priced per shop.
     */
    private JsonElement orderPreview(Map<String, String> p) {
        JsonObject member = memberOf(p, "member_id");
        Map<String, String> counts = new HashMap<>();
        if (!param(p, "goods_info").isEmpty()) {
            for (JsonElement e : JsonParser.parseString(param(p, "goods_info")).getAsJsonArray()) {
                counts.put(str(e.getAsJsonObject(), "cart_id"), str(e.getAsJsonObject(), "num"));
            }
        }
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement id : list(required(p, "cart_ids", "请选择要结算的商品"))) {
            JsonObject row = find(member, "cart", "id", id.getAsString());
            if (row == null) {
                throw new Refused("购物车中没有这件商品：" + id.getAsString());
            }
            row = row.deepCopy();
            row.addProperty("num", counts.getOrDefault(id.getAsString(), str(row, "num")));
            lines.add(row);
        }
        return preview(member, lines);
    }

    /** A stored order of the member, priced again as a new order. */
    private JsonElement orderCopy(Map<String, String> p) {
        JsonObject member = memberOf(p, "member_id");
        return preview(member, rows(orderOf(p, "order_id"), "lines"));
    }

    /**
     * Lines (goods_id, num and, for cart rows, id) grouped by shop. Each shop pays
     * price*num + box fee (box_price*num) + freight - the best campaign its subtotal reaches.
     */
    private JsonElement preview(JsonObject member, List<JsonObject> lines) {
        Map<String, JsonArray> byShop = new LinkedHashMap<>();
        for (JsonObject line : lines) {
            JsonObject g = find(db, "goods", "goods_id", str(line, "goods_id"));
            if (g == null) {
                throw new Refused("商品已下架：" + str(line, "goods_id"));
            }
            JsonObject row = pick(g, "goods_id", "name", "price", "shop_id", "box_price");
            row.addProperty("id", str(line, "id"));
            row.addProperty("gift_id", "");
            row.addProperty("img", str(g, "picture"));
            row.addProperty("num", (int) num(str(line, "num")));
            JsonObject shop = find(db, "shops", "shop_id", str(g, "shop_id"));
            row.addProperty("shop_name", str(shop, "name"));
            byShop.computeIfAbsent(str(g, "shop_id"), k -> new JsonArray()).add(row);
        }
        double total = 0;
        JsonArray cart = new JsonArray();
        for (Map.Entry<String, JsonArray> entry : byShop.entrySet()) {
            JsonObject shop = find(db, "shops", "shop_id", entry.getKey());
            double subtotal = 0;
            double box = 0;
            for (JsonElement e : entry.getValue()) {
                JsonObject row = e.getAsJsonObject();
                int count = row.get("num").getAsInt();
                subtotal += num(str(row, "price")) * count;
                box += num(str(row, "box_price")) * count;
                row.remove("box_price");
            }
            JsonObject perShop = pick(shop, "shop_id", "open_time", "stop_time");
            perShop.addProperty("shop_name", str(shop, "name"));
            perShop.addProperty("shop_price_box", round(box));
            perShop.addProperty("shop_freight", str(shop, "freight"));
            JsonObject campaign = bestCampaign(shop, subtotal);
            double saving = campaign == null ? 0 : num(str(campaign, "cut"));
            if (campaign != null) {
                JsonObject reached = new JsonObject();
                reached.addProperty("cond_desc", str(campaign, "conddesc"));
                reached.addProperty("cond_act_satisfy", saving);
                perShop.add("shop_campaign", reached);
            }
            perShop.add("coupon_info_arr", usableCoupons(shop, subtotal));
            perShop.add("pro_arr", entry.getValue());
            cart.add(perShop);
            total += subtotal + box + num(str(shop, "freight")) - saving;
        }
        JsonObject products = new JsonObject();
        products.addProperty("order_price_yf", round(total));
        JsonArray addresses = member.getAsJsonArray("addresses");
        if (!addresses.isEmpty()) {
            products.add("address", addresses.get(0));
        }
        products.add("cart", cart);
        return ok("products", products);
    }

    /** The "满 full 减 cut" campaign (typ 1) with the largest cut that subtotal reaches. */
    private static JsonObject bestCampaign(JsonObject shop, double subtotal) {
        JsonObject best = null;
        for (JsonObject c : rows(shop, "campaign_info")) {
            if ("1".equals(str(c, "typ")) && subtotal >= num(str(c, "full"))
                    && (best == null || num(str(c, "cut")) > num(str(best, "cut")))) {
                best = c;
            }
        }
        return best;
    }

    /** The shop's coupons that are open (status 1), not expired and reached by subtotal. */
    private static JsonArray usableCoupons(JsonObject shop, double subtotal) {
        String today = LocalDate.now().toString();
        JsonArray usable = new JsonArray();
        for (JsonObject c : rows(shop, "coupons")) {
            if ("1".equals(str(c, "status")) && str(c, "valid_period2").compareTo(today) >= 0
                    && num(str(c, "full_amount")) <= subtotal) {
                usable.add(c);
            }
        }
        return usable;
    }

    // ---- cart ----

    private JsonElement cartList(Map<String, String> p) {
        JsonArray cart = new JsonArray();
        for (JsonObject row : rows(memberOf(p, "member_id"), "cart")) {
            JsonObject g = find(db, "goods", "goods_id", str(row, "goods_id"));
            if (g != null) {
                JsonObject line = pick(row, "id", "goods_id", "color", "size", "num");
                line.addProperty("shop_id", str(g, "shop_id"));
                line.addProperty("name", str(g, "name"));
                line.addProperty("price", str(g, "price"));
                // the app URL-encodes this and puts it under its product picture folder
                String picture = str(g, "picture");
                line.addProperty("img", picture.substring(picture.lastIndexOf('/') + 1));
                cart.add(line);
            }
        }
        return ok("cart", cart);
    }

    /** Removes the member's rows named in cart_id (comma separated). */
    private JsonElement deleteCart(Map<String, String> p) {
        JsonArray cart = memberOf(p, "member_id").getAsJsonArray("cart");
        JsonArray ids = list(param(p, "cart_id"));
        int before = cart.size();
        cart.asList().removeIf(row -> ids.contains(row.getAsJsonObject().get("id")));
        return cart.size() < before ? ok("删除成功") : fail("购物车中没有这些商品");
    }

    private JsonElement updateCart(Map<String, String> p) {
        JsonObject row = find(memberOf(p, "member_id"), "cart", "id", param(p, "cart_id"));
        if (row == null) {
            throw new Refused("购物车中没有这件商品");
        }
        int count = (int) num(param(p, "num"));
        if (count < 1) {
            throw new Refused("数量不正确");
        }
        row.addProperty("num", count);
        return ok("修改成功");
    }

    // ---- member and addresses ----

    /** Sets each of name, gender and birthday that is sent, an empty one too. */
    private JsonElement updateMember(Map<String, String> p) {
        JsonObject member = memberOf(p, "id");
        for (String key : List.of("name", "gender", "birthday")) {
            if (p.containsKey(key)) {
                member.addProperty(key, param(p, key));
            }
        }
        return ok("保存成功");
    }

    /** Stores the picture under /member_header/ and makes it the member's head_img. */
    private JsonElement uploadHead(Map<String, String> p, List<Upload> uploads) {
        JsonObject member = memberOf(p, param(p, "id").isEmpty() ? "member_id" : "id");
        if (uploads.isEmpty()) {
            throw new Refused("没有图片");
        }
        Upload upload = uploads.get(0);
        String name = "h" + newId() + extension(upload.fileName());
        pictures.put("/member_header/" + name, upload.bytes());
        member.addProperty("head_img", name);
        return ok("头像上传成功");
    }

    private JsonElement addAddress(Map<String, String> p) {
        JsonObject member = memberOf(p, "member_id");
        required(p, "name", "收货人不能为空");
        required(p, "mobile", "手机号不能为空");
        required(p, "address", "收货地址不能为空");
        JsonObject address = new JsonObject();
        address.addProperty("id", newId());
        for (String key : List.of("name", "mobile", "address")) {
            address.addProperty(key, param(p, key));
        }
        address.addProperty("addr_lat", orDefault(param(p, "addr_lat"), "0"));
        address.addProperty("addr_lng", orDefault(param(p, "addr_lng"), "0"));
        member.getAsJsonArray("addresses").add(address);
        JsonObject answer = ok("添加成功");
        answer.addProperty("id", str(address, "id"));
        return answer;
    }

    /** Changes the given non-empty fields of one of the member's addresses. */
    private JsonElement updateAddress(Map<String, String> p) {
        JsonObject address = find(memberOf(p, "member_id"), "addresses", "id", param(p, "id"));
        if (address == null) {
            throw new Refused("地址不存在");
        }
        for (String key : List.of("name", "mobile", "address", "addr_lat", "addr_lng")) {
            if (!param(p, key).isEmpty()) {
                address.addProperty(key, param(p, key));
            }
        }
        return ok("修改成功");
    }

    // ---- helpers ----

    private String newId() {
        return String.valueOf(++lastId);
    }

    private JsonObject memberOf(Map<String, String> p, String key) {
        JsonObject members = db.getAsJsonObject("members");
        String id = param(p, key);
        if (!members.has(id)) {
            throw new Refused("会员不存在");
        }
        return members.getAsJsonObject(id);
    }

    private JsonObject shopOf(Map<String, String> p) {
        JsonObject shop = find(db, "shops", "shop_id", param(p, "shop_id"));
        if (shop == null) {
            throw new Refused("商家不存在");
        }
        return shop;
    }

    /** The order named by key, which must belong to member_id. */
    private JsonObject orderOf(Map<String, String> p, String key) {
        JsonObject order = find(db, "orders", "order_id", param(p, key));
        if (order == null || !str(order, "member_id").equals(param(p, "member_id"))) {
            throw new Refused("订单不存在");
        }
        return order;
    }

    private static String required(Map<String, String> p, String key, String info) {
        if (param(p, key).isEmpty()) {
            throw new Refused(info);
        }
        return param(p, key);
    }

    /** The first row of parent's array table whose key equals value, or null. */
    private static JsonObject find(JsonObject parent, String table, String key, String value) {
        for (JsonObject row : rows(parent, table)) {
            if (str(row, key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static List<JsonObject> rows(JsonObject parent, String table) {
        List<JsonObject> rows = new ArrayList<>();
        JsonArray array = parent.getAsJsonArray(table);
        if (array != null) {
            array.forEach(e -> rows.add(e.getAsJsonObject()));
        }
        return rows;
    }

    /** Applies offset (default 0) and limit (default all) to the rows. */
    private static JsonArray page(List<JsonObject> rows, Map<String, String> p) {
        int offset = (int) Math.max(0, num(param(p, "offset")));
        int limit = param(p, "limit").isEmpty() ? rows.size()
                : (int) Math.max(0, num(param(p, "limit")));
        JsonArray out = new JsonArray();
        for (int i = offset; i < rows.size() && i < (long) offset + limit; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    private static JsonObject pick(JsonObject source, String... keys) {
        JsonObject copy = new JsonObject();
        for (String key : keys) {
            if (source.has(key)) {
                copy.add(key, source.get(key).deepCopy());
            }
        }
        return copy;
    }

    /** Refuses a request whose sign isn't the MD5 hex of its other fields as key=value& in key order. */
    private static void signed(Map<String, String> p) {
        StringBuilder text = new StringBuilder();
        new TreeMap<>(p).forEach((key, value) -> text.append(key.equals("sign") ? "" : key + "=" + value + "&"));
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            if (!String.format("%032x", new BigInteger(1, digest)).equals(p.get("sign"))) {
                throw new Refused("签名错误");
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The trimmed parameter, or "" when it is missing or the text "null". */
    private static String param(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null || value.trim().equals("null") ? "" : value.trim();
    }

    /** A comma separated list as a JSON array of its non-empty items. */
    private static JsonArray list(String text) {
        JsonArray items = new JsonArray();
        for (String item : text.split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String orDefault(String value, String fallback) {
        return value.isEmpty() ? fallback : value;
    }

    private static String extension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot).toLowerCase(Locale.ROOT);
        return ext.matches("\\.(jpg|jpeg|png|gif)") ? ext : ".jpg";
    }

    private static JsonObject ok(String info) {
        return ok("info", new JsonPrimitive(info));
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "y");
        answer.add(key, value);
        return answer;
    }

    private static JsonObject fail(String info) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "n");
        answer.addProperty("info", info);
        return answer;
    }
}
