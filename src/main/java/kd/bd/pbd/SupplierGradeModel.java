/*
 * Holds one past grade of a supplier for a category: the grade, its validity period, and the bill
 * it came from with that bill's type. queryHistoryGrade returns a list of these, and
 * propMapGradeModel reads their fields by entryold_ property names. The tests expect sourcetype A
 * for grade entry bills and B for score and group score reports.
 */
package kd.bd.pbd;

import java.util.Date;

// 供应商分级-历史等级
public class SupplierGradeModel {
    // 品类
    private Long categoryid;
    // 来源单据
    private String source;
    // 生效日期
    private Date dateform;
    // 失效日期
    private Date dateto;
    // 等级
    private Long evalGradeid;
    // 来源类型
    private String sourcetype;

    public Long getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(Long categoryid) {
        this.categoryid = categoryid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Date getDateform() {
        return dateform;
    }

    public void setDateform(Date dateform) {
        this.dateform = dateform;
    }

    public Date getDateto() {
        return dateto;
    }

    public void setDateto(Date dateto) {
        this.dateto = dateto;
    }

    public Long getEvalGradeid() {
        return evalGradeid;
    }

    public void setEvalGradeid(Long evalGradeid) {
        this.evalGradeid = evalGradeid;
    }

    public String getSourcetype() {
        return sourcetype;
    }

    public void setSourcetype(String sourcetype) {
        this.sourcetype = sourcetype;
    }
}
