/*
 * Default implementation of the supplier grading dimension extension that adds nothing: the void
 * methods leave their arguments unchanged, while buildUniqueKey and addDimQfilter return null for
 * any input.
 */
package kd.bd.pbd.mservice;

import java.util.ArrayList;
import java.util.HashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

// 供应商分级-维度扩展-默认实现
public class SupplierGradeExpointServiceDefault implements ISupplierGradeExpointService {
    @Override
    public void addDimParam(ArrayList<HashMap<String, Object>> gradeModels) {

    }

    @Override
    public String buildUniqueKey(DynamicObject info, HashMap<String, Object> supplierGradeModel) {
        // Null for every info and model, so no dimension key is ever produced here.
        return null;
    }

    @Override
    public QFilter addDimQfilter(QFilter qFilter, HashMap<String, Object> supplierGradeModel) {
        // The passed qFilter is ignored and null is returned instead of it.
        return null;
    }

    @Override
    public void updateSupplierGradeDim(HashMap<String, Object> supplierGradeModel, DynamicObject suppliergrade) {

    }

    /**
     * The given qFilter and grade object are left unmodified.
     */
    @Override
    public void queryGradeQFilter(QFilter qFilter, DynamicObject suppliergrade) {

    }

    @Override
    public void queryHistoryGradeQFilter(QFilter qFilter, DynamicObject suppliergrade) {

    }
}
