package app.download2;

import android.content.ContentValues;

import com.quavivik.common.db.OrderBy;
import com.quavivik.ocs.download.OCSDownloadInfo;

import app.db.query.Query2;
import app.db.query.QueryBuilder;
import app.db.query.WhereClause;
import app.db.where.Conditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the Query2 filters used against the download table, then either runs them or applies bulk
 * status changes through DownloadDatabase. The user-scoped queries accept both the given user id
 * and defaultUserId. Status changes go through updateByFilter, so each call rewrites every
 * matching row at once. The status codes are the same raw integers that DownloadStatus tests.
 */
public class DownloadQueries {
    //与userId一并匹配的默认userId
    public static String defaultUserId = "0";

    /**
     * Returns rows owned by userId or by defaultUserId whose status is 190, 191 or 192, oldest
     * add_time first; status 188, which DownloadStatus.isWaitingState also counts as waiting, is
     * not included.
     */
    public static OCSDownloadInfo[] queryWaitingByUser(DownloadDatabase database, String userId) {
        List<String> statusList = new ArrayList<>();
        statusList.add(String.valueOf(190));
        statusList.add(String.valueOf(191));
        statusList.add(String.valueOf(192));
        Query2 query2 = new Query2();
        WhereClause whereClause = new WhereClause();
        QueryBuilder<String> queryBuilder = new QueryBuilder<>();
        queryBuilder.addString("user_id", Conditions.equalCondition(), userId);
        queryBuilder.or();
        queryBuilder.addString("user_id", Conditions.equalCondition(), defaultUserId);
        // The OR pair on user_id is built in its own QueryBuilder and appended as one piece before
        // AND adds the status condition.
        whereClause.append2(queryBuilder);
        whereClause.and();
        // inCondition receives the list size, three here, to match the three status values passed
        // with it.
        whereClause.addList("download_status", Conditions.inCondition(statusList.size()), statusList);
        query2.setWhere(whereClause);
        query2.setOrderBy(new OrderBy(OrderBy.Order.ASCEND, "add_time"));
        return database.queryByFilter(query2);

    }

    /**
     * Filter for a single _id, compared as a string value.
     */
    public static Query2 filterById(String id) {
        Query2 query2 = new Query2();
        QueryBuilder<String> queryBuilder = new QueryBuilder<>();
        queryBuilder.addString("_id", Conditions.equalCondition(),
                id);
        query2.setWhere(queryBuilder);
        return query2;
    }


    /**
     * IN filter on group_id with one entry per id; groupIds must be non-null, since its size is
     * read first.
     */
    public static Query2 filterByGroupIds(List<String> groupIds) {
        Query2 query2 = new Query2();
        QueryBuilder<String> queryBuilder = new QueryBuilder<>();
        queryBuilder.addList("group_id", Conditions.inCondition(groupIds.size()),
                groupIds);
        query2.setWhere(queryBuilder);
        return query2;
    }


    /**
     * Returns rows of this class and lesson owned by userId or defaultUserId, in table order
     * because no ORDER BY is set.
     */
    public static OCSDownloadInfo[] queryByClassAndLesson(DownloadDatabase database, long classId, long lessonId, String userId) {
        Query2 query2 = new Query2();
        WhereClause whereClause = new WhereClause();
        QueryBuilder<String> queryBuilder = new QueryBuilder<>();
        queryBuilder.addString("user_id", Conditions.equalCondition(), userId);
        queryBuilder.or();
        queryBuilder.addString("user_id", Conditions.equalCondition(), defaultUserId);
        whereClause.append2(queryBuilder);
        whereClause.and();

        whereClause.addLong("class_id", Conditions.equalCondition(), classId);
        whereClause.and();
        whereClause.addLong("lesson_id", Conditions.equalCondition(), lessonId);

        query2.setWhere(whereClause);
        return database.queryByFilter(query2);
    }

    /**
     * Moves every row in status 304 or 307 to 306; 307 is one of the two paused codes in
     * DownloadStatus. The changed-row count is dropped.
     */
    public static void markStatusAs306(DownloadDatabase database) {
        Query2 query2 = new Query2();
        QueryBuilder<Integer> queryBuilder = new QueryBuilder<>();
        queryBuilder.addInt("download_status", Conditions.equalCondition(), 304);
        queryBuilder.or();
        queryBuilder.addInt("download_status", Conditions.equalCondition(), 307);
        query2.setWhere(queryBuilder);
        ContentValues values = new ContentValues();
        values.put("download_status", 306);
        database.updateByFilter(values, query2);
    }

    /**
     * Moves every row in any of the four waiting codes that DownloadStatus.isWaitingState checks
     * (188, 190, 191, 192) to 193.
     */
    public static void markStatusAs193(DownloadDatabase database) {
        Query2 query2 = new Query2();
        QueryBuilder<Integer> queryBuilder = new QueryBuilder<>();

        queryBuilder.addInt("download_status", Conditions.equalCondition(), 192);
        queryBuilder.or();
        queryBuilder.addInt("download_status", Conditions.equalCondition(), 190);
        queryBuilder.or();
        queryBuilder.addInt("download_status", Conditions.equalCondition(), 188);
        queryBuilder.or();
        queryBuilder.addInt("download_status", Conditions.equalCondition(), 191);
        query2.setWhere(queryBuilder);
        ContentValues values = new ContentValues();
        values.put("download_status", 193);
        database.updateByFilter(values, query2);
    }

    /**
     * Moves every row in status 300 or 301 to 303; 300 is one of DownloadStatus's two error codes.
     */
    public static void markStatusAs303(DownloadDatabase database) {
        Query2 query2 = new Query2();
        QueryBuilder<Integer> queryBuilder = new QueryBuilder<>();

        queryBuilder.addInt("download_status", Conditions.equalCondition(), 301);
        queryBuilder.or();
        queryBuilder.addInt("download_status", Conditions.equalCondition(), 300);
        query2.setWhere(queryBuilder);
        ContentValues values = new ContentValues();
        values.put("download_status", 303);
        database.updateByFilter(values, query2);
    }

}
