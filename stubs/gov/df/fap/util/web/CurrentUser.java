/*
 * A plain holder: each accessor only reads or writes its field, with no checks or defaults, so
 * setYear starts at 0.
 */
package gov.df.fap.util.web;

import java.io.Serializable;

/**
 * Stand-in for the fap platform's CurrentUser: the working user of a request.
 */
public class CurrentUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String userName;
    private String roleId;
    private String rg_code;
    private int setYear;
    private String menuId;
    private String actionType;
    private String busbilltype_code;
    private String billtype_code;
    private String operationName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRg_code() {
        return rg_code;
    }

    public void setRg_code(String rg_code) {
        this.rg_code = rg_code;
    }

    public int getSetYear() {
        return setYear;
    }

    public void setSetYear(int setYear) {
        this.setYear = setYear;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getBusbilltype_code() {
        return busbilltype_code;
    }

    public void setBusbilltype_code(String busbilltype_code) {
        this.busbilltype_code = busbilltype_code;
    }

    public String getBilltype_code() {
        return billtype_code;
    }

    public void setBilltype_code(String billtype_code) {
        this.billtype_code = billtype_code;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }
}
