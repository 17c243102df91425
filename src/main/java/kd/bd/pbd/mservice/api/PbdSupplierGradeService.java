package kd.bd.pbd.mservice.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kd.bd.pbd.SupplierGradeModel;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

// 供应商分级服务
public interface PbdSupplierGradeService {

    // 同步供应商分级信息
    HashMap<String, Object> synchroSupplierGrade(ArrayList<HashMap<String, Object>> gradeModels);

    // 查询供应商在组织下已启用的分级
    DynamicObjectCollection querySupplierGrade(Long supplierId, List<Long> orgs);

    // 查询组织、供应商的分级分录
    DynamicObjectCollection queryGrade(Long orgid, Long bdsupplierid, String entity);

    // 查询组织、供应商的分级分录-扩展过滤
    DynamicObjectCollection queryGrade(Long orgid, Long bdsupplierid, String entity, DynamicObject info);

    // 查询供应商近两年的历史分级
    List<SupplierGradeModel> queryHistoryGrade(Long orgid, Long bdsupplierid);

    // 查询供应商近两年的历史分级-扩展过滤
    List<SupplierGradeModel> queryHistoryGrade(Long orgid, Long bdsupplierid, DynamicObject info);

    // 历史分级字段映射
    Object propMapGradeModel(String prop, SupplierGradeModel supplierGradeModel);
}
