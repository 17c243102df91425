package kd.bd.pbd.mservice;

import java.util.ArrayList;
import java.util.HashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.sdk.annotation.SdkPublic;

// 供应商分级-维度扩展
@SdkPublic(scriptName = "供应商分级维度扩展")
public interface ISupplierGradeExpointService {

    // 供应商分级-维度扩展参数
    void addDimParam(ArrayList<HashMap<String, Object>> gradeModels);

    // 供应商分级-维度扩展唯一标识
    String buildUniqueKey(DynamicObject info, HashMap<String, Object> supplierGradeModel);

    // 供应商分级-维度扩展项查询参数
    QFilter addDimQfilter(QFilter qFilter, HashMap<String, Object> supplierGradeModel);

    // 供应商分级-维度-数据更新
    void updateSupplierGradeDim(HashMap<String, Object> supplierGradeModel, DynamicObject suppliergrade);

    // 供应商分级-默认等级同步-默认维度过滤
    void queryGradeQFilter(QFilter qFilter, DynamicObject suppliergrade);

    // 供应商分级同步-历史维度查询过滤
    void queryHistoryGradeQFilter(QFilter qFilter, DynamicObject suppliergrade);
}
