/*
 * Declares the four operations on log_add rows; LogAddDao_Impl gives them their SQL and
 * transactions.
 */
package com.milelia.murdermystery.db.dao;

import com.milelia.murdermystery.db.model.LogAddDbModel;

import java.util.List;

public interface LogAddDao {

    List<LogAddDbModel> getLogAddDbModelList();

    void addLogAddDbModel(LogAddDbModel logAddDbModel);

    void deleteLogAddDbModel(LogAddDbModel logAddDbModel);

    void clearTable();
}
