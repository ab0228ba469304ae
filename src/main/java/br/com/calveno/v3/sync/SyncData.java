package br.com.calveno.v3.sync;

import java.util.Date;

/**
 * One change of a synced table, as kept in sync_send_data and sync_receive_data and as sent to and
 * received from the server. rowData and oldData are CSV lines without a header, in the table's
 * SyncMapTables column order.
 */
public class SyncData {

	private long id;
	private String eventType;
	private String tableName;
	private String rowData;
	private String oldData;
	private String status;
	private Date createTime;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getEventType() {
		return eventType;
	}
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String getRowData() {
		return rowData;
	}
	public void setRowData(String rowData) {
		this.rowData = rowData;
	}
	public String getOldData() {
		return oldData;
	}
	public void setOldData(String oldData) {
		this.oldData = oldData;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
