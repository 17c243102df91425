/*
 * Synchronises supplier grade records in bd_suppliergrade and reads a supplier's grade history. On
 * sync, each incoming map gets a key of organisation, supplier and category, plus an optional
 * suffix from the extension point. Stored records with matching keys are updated, their entries
 * are removed from the shared key map, and whatever remains is saved as new records. The history
 * queries merge grade entry bills, approved score reports and group score reports from the last
 * two years into SupplierGradeModel lists. An extension proxy named SCM_PBD_SUPPLIERGRADEDIM lets
 * plugins add parameters, filter conditions, field updates and key suffixes at each step.
 */
package kd.bd.pbd.mservice;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bd.pbd.SupplierGradeModel;
import kd.bd.pbd.mservice.api.PbdSupplierGradeService;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.extplugin.PluginProxy;
import kd.bos.logging.BizLog;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.KDDateUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class PbdSupplierGradeServiceImp implements PbdSupplierGradeService {


    /**
     * 同步供应商分级信息
     * @param gradeModels
     * @return
     */
    @Override
    public HashMap<String, Object> synchroSupplierGrade(ArrayList<HashMap<String, Object>> gradeModels) {
        // Starts as success; it is replaced by the result of saving the new records, so only that
        // save can report failure.
        HashMap<String, Object> res = new HashMap<>(1);
        res.put("success", Boolean.TRUE);
        // A fresh proxy is built here, and again in each helper method; none is shared between
        // calls.
        ISupplierGradeExpointService defPlugin = new SupplierGradeExpointServiceDefault();
        PluginProxy<ISupplierGradeExpointService> pluginProxy = PluginProxy.create(defPlugin,
                ISupplierGradeExpointService.class,
                "SCM_PBD_SUPPLIERGRADEDIM", null);
        // An empty input list skips all queries and saves, logs a line and still reports success.
        if (gradeModels.size() > 0) {
            //传参
            pluginProxy.callReplace(service -> {
                // Hands the whole input list to the extension point before any key or filter is
                // built, so a plugin can prepare data for later calls.
                service.addDimParam(gradeModels);
                return null;
            });

            // Keyed by bulidKey, so two input rows with the same key collapse: the later row
            // overwrites the earlier and only it is written.
            HashMap<String, HashMap<String, Object>> supplierGradeModels = new HashMap<>(12);

            List<QFilter> qFilters = new ArrayList<>(10);

            // Each row adds a lookup filter and a map entry; a duplicate still adds its filter,
            // but it matches the same stored records.
            for (HashMap<String, Object> supplierGradeModel : gradeModels) {
                // The key is built from the input map with no stored record, which is the model
                // side of the key that updateExistSupGradeAndRemoveExistSup must reproduce from
                // the loaded record.
                supplierGradeModels.put(bulidKey(String.valueOf(supplierGradeModel.get("createorg_id")),
                        String.valueOf(supplierGradeModel.get("bdsupplier_id")),
                        String.valueOf(supplierGradeModel.get("category_id")), supplierGradeModel,null),
                        supplierGradeModel);

                // Matches one stored record per organisation, supplier and category, read from the
                // createorg_id, bdsupplier_id and category_id values of the input map.
                QFilter qf = new QFilter("createorg", "=", supplierGradeModel.get("createorg_id")).and(
                        new QFilter("bdsupplier", "=", supplierGradeModel.get("bdsupplier_id")).and(
                                new QFilter("category", "=", supplierGradeModel.get("category_id"))
                        ));

                // Lets a plugin narrow the filter for this row, for example by an added dimension,
                // before it joins the combined query.
                pluginProxy.callReplace(service -> service.addDimQfilter(qf,supplierGradeModel));
                qFilters.add(qf);
            }
            // Both checks hold whenever the list was non-empty, since every row adds one filter
            // and one map entry.
            if(qFilters.size()>0){
                if(supplierGradeModels.size()>0){
                    //合并QFilter
                    QFilter qFilter=qFilters.get(0);
                    // Joins the remaining per-row filters onto the first with or, so a single load
                    // fetches every candidate record.
                    for (int i = 1; i < qFilters.size(); i++) {
                        qFilter.or(qFilters.get(i));
                    }
                    //更新已有供应商信息
                    updateExistSupGradeAndRemoveExistSup(supplierGradeModels, qFilter);
                    //保存不存在的供应商信息
                    res = saveSupplierNoExistGrade(supplierGradeModels);
                }
            }
        } else {
            // The message names the save method although it is logged from the sync entry point.
            BizLog.log(" saveSupplierNoExistGrade supplierGradeModelsMap is nul ");
        }

        // Holds success true unless the save of new records failed, in which case it also carries
        // a message.
        return res;
    }


    @Override
    public DynamicObjectCollection querySupplierGrade(Long supplierId, List<Long> orgs) {
        // Both a supplier id and at least one organisation are required; otherwise the method logs
        // and returns null, not an empty collection.
        if (!Objects.isNull(supplierId) && !CollectionUtils.isEmpty(orgs)) {
            QFilter qFilter = new QFilter("bdsupplier", "=", supplierId);
            qFilter.and(new QFilter("createorg", "in", orgs));
            qFilter.and("enable", "=", "1");
            // Only enabled records of the supplier in any of the given organisations are returned,
            // with the listed grade fields.
            return QueryServiceHelper.query("bd_suppliergrade", "id,bdsupplier,createorg,category,evagrade,datetimefrom,datetimeto,sourcetype,source,modifytime,enable", new QFilter[]{
                    qFilter
            });
        } else {
            BizLog.log("querySupplierGrade supplierId is null or orgs is empty");
        }

        return null;
    }

    /**
     * 更新已有供应商信息,并把已存在的移除,其余就是新增的
     *
     * @param supplierGradeModelsMap 传递过来的供应商信息
     */
    public void updateExistSupGradeAndRemoveExistSup(HashMap<String, HashMap<String, Object>> supplierGradeModelsMap, QFilter qFilter) {
        // Records are loaded into a map keyed by primary key, using the combined or filter built
        // by the caller.
        Map<Object, DynamicObject> bdSuppliergrade = BusinessDataServiceHelper.loadFromCache("bd_suppliergrade", new QFilter[]{
                qFilter
        });
        ISupplierGradeExpointService defPlugin = new SupplierGradeExpointServiceDefault();
        PluginProxy<ISupplierGradeExpointService> pluginProxy = PluginProxy.create(defPlugin,
                ISupplierGradeExpointService.class,
                "SCM_PBD_SUPPLIERGRADEDIM", null);

        // With no stored records nothing is updated, and every input entry stays in the map to be
        // saved as new.
        if (bdSuppliergrade.size() > 0) {
            List<DynamicObject> updateList = new ArrayList<>(16);
            for (Map.Entry<Object, DynamicObject> entry : bdSuppliergrade.entrySet()) {

                DynamicObject bd_suppliergrade = entry.getValue();

                // The three ids are read from the loaded record to rebuild the same key the caller
                // built from the input maps.
                long createorg = bd_suppliergrade.getLong("createorg.id");

                long bdsupplier = bd_suppliergrade.getLong("bdsupplier.id");

                long category = bd_suppliergrade.getLong("category.id");
                //如果不存在更新信息 就跳过
                if (supplierGradeModelsMap.size() == 0) {
                    // Once every input entry has been matched, the remaining loaded records are
                    // left unchanged.
                    continue;
                }
                //建立key
                HashMap<String, Object> supplierGradeModel = supplierGradeModelsMap.get(bulidKey(String.valueOf(createorg),
                        String.valueOf(bdsupplier), String.valueOf(category), null,bd_suppliergrade));
                // A loaded record whose key has no input, or whose input was already claimed by an
                // earlier record with the same key, is skipped and not saved.
                if (supplierGradeModel == null) {
                    continue;
                }
                //更新数据
                bd_suppliergrade.set("enable", "1");
                // Matched records are re-enabled and get the incoming validity dates, source,
                // source type and grade; the grade comes from evagrade_id.
                bd_suppliergrade.set("datetimefrom", supplierGradeModel.get("datetimefrom"));
                bd_suppliergrade.set("datetimeto", supplierGradeModel.get("datetimeto"));
                bd_suppliergrade.set("source", supplierGradeModel.get("source"));
                bd_suppliergrade.set("sourcetype", supplierGradeModel.get("sourcetype"));
                // The input's evagrade_id value is written to the evagrade field of the stored
                // record.
                bd_suppliergrade.set("evagrade", supplierGradeModel.get("evagrade_id"));
                bd_suppliergrade.set("modifytime", TimeServiceHelper.now());
                // Lets a plugin copy extra dimension fields from the input map onto the stored
                // record before it is saved.
                pluginProxy.callReplace(service -> {
                   service.updateSupplierGradeDim(supplierGradeModel,bd_suppliergrade);
                    return null;
                });
                //移除存在的数据
                supplierGradeModelsMap.remove(bulidKey(String.valueOf(createorg),
                        String.valueOf(bdsupplier), String.valueOf(category), supplierGradeModel,null));
                //加入更新集合,批量更新
                updateList.add(bd_suppliergrade);
            }
            //更新对象
            SaveServiceHelper.update(updateList.toArray(new DynamicObject[0]));
        } else {
            BizLog.log(" updateExistSupGradeAndRemoveExistSup bd_suppliergrades is null");
        }
    }

    /**
     * Creates one bd_suppliergrade record per remaining map entry and saves them in a single save
     * operation; an empty map only logs and returns success.
     */
    public HashMap<String, Object> saveSupplierNoExistGrade(HashMap<String, HashMap<String, Object>> supplierGradeModelsMap) {
        HashMap<String, Object> res = new HashMap<>(1);
        res.put("success", Boolean.TRUE);
        // The map here holds only the inputs that matched no stored record, because the update
        // step removed the matched ones.
        if (supplierGradeModelsMap.size() > 0) {
            ISupplierGradeExpointService defPlugin = new SupplierGradeExpointServiceDefault();
            PluginProxy<ISupplierGradeExpointService> pluginProxy = PluginProxy.create(defPlugin,
                    ISupplierGradeExpointService.class,
                    "SCM_PBD_SUPPLIERGRADEDIM", null);

            //供应商
            List<DynamicObject> suppliergrades = new ArrayList<>(12);
            //保存
            for (HashMap<String, Object> value : supplierGradeModelsMap.values()) {
                // Each new record is filled from the input map with the same field keys the sync
                // input uses.
                DynamicObject suppliergrade = BusinessDataServiceHelper.newDynamicObject("bd_suppliergrade");
                // useorg_id is copied from the input here, while the update path does not touch
                // it.
                suppliergrade.set("createorg_id", value.get("createorg_id"));
                suppliergrade.set("useorg_id", value.get("useorg_id"));
                suppliergrade.set("enable", "1");
                suppliergrade.set("datetimefrom", value.get("datetimefrom"));
                suppliergrade.set("datetimeto", value.get("datetimeto"));
                suppliergrade.set("source", value.get("source"));
                suppliergrade.set("sourcetype", value.get("sourcetype"));
                suppliergrade.set("evagrade_id", value.get("evagrade_id"));
                suppliergrade.set("bdsupplier_id", value.get("bdsupplier_id"));
                // The supplier is set both through bdsupplier_id and through the bdsupplier field
                // with the same id.
                suppliergrade.set("bdsupplier", value.get("bdsupplier_id"));
                suppliergrade.set("category_id", value.get("category_id"));

                // The number comes from the code rule of bd_suppliergrade and is requested after
                // the other fields are set, since the code rule is given the filled record.
                suppliergrade.set("number", CodeRuleServiceHelper.getNumber("bd_suppliergrade", suppliergrade, suppliergrade.getString("createorg")));
                // Status, modify time and control strategy are fixed values here, not taken from
                // the input.
                suppliergrade.set("status", "C");
                suppliergrade.set("modifytime", TimeServiceHelper.now());
                suppliergrade.set("ctrlstrategy", "7");
                //传参
                pluginProxy.callReplace(service -> {
                    // Lets a plugin set extra dimension fields on the new record, the same hook
                    // the update path uses.
                    service.updateSupplierGradeDim(value,suppliergrade);
                    return null;
                });
                suppliergrades.add(suppliergrade);
            }
            // All new records go through one save operation so that validation errors come back
            // together in one result.
            OperationResult operationResult = OperationServiceHelper.executeOperate("save", "bd_suppliergrade",
                    suppliergrades.toArray(new DynamicObject[0]), OperateOption.create());
            // On failure the result carries success false and a message made from the operation
            // message followed by every error or validation message.
            if (!operationResult.isSuccess()) {
                res.put("success", Boolean.FALSE);
                //异常
                StringBuilder sb = new StringBuilder();
                // The localised text is loaded through ResManager with the operation's own message
                // filled into its placeholder.
                sb.append(ResManager.loadResFormat("同步供应商分级信息失败：%1", "PbdSupplierGradeServiceImp_01", "bd-pbd-mservice", new Object[]{operationResult.getMessage()}));
                for (IOperateInfo iOperateInfo : operationResult.getAllErrorOrValidateInfo()) {
                    sb.append(iOperateInfo.getMessage());
                }
                // After the message is stored, the records the operation reports as saved are
                // deleted, so a failed call leaves none of this batch behind.
                res.put("message", sb.toString());
                //删除脏数据
                DeleteServiceHelper.delete("bd_suppliergrade", new QFilter[]{
                        new QFilter("id", "in", operationResult.getSuccessPkIds())
                });

            }
        } else {
            // The message says null, but this branch is taken when the map is empty.
            BizLog.log(" saveSupplierNoExistGrade supplierGradeModelsMap is null ");
        }
        // Success is true unless the save operation failed.
        return res;
    }

    @Override
    public DynamicObjectCollection queryGrade(Long orgid, Long bdsupplierid, String entity) {
        // Selects every record of the organisation and supplier, enabled or not, from the entity
        // named by the caller.
        QFilter qFilter = new QFilter("createorg.id", "=", orgid);
        qFilter.and(new QFilter("bdsupplier.id", "=", bdsupplierid));
        // Fields are aliased with the entry_ prefix, so the rows can be read by entry field names.
        return QueryServiceHelper.query(entity, "category as entry_category,evagrade as entry_evagrade,datetimefrom as entry_datetimefrom,datetimeto as entry_datetimeto,enable as entry_enable,sourcetype as entry_sourcetype,source as entry_source,modifytime as entry_modifytime", new QFilter[]{
                qFilter
        });
    }

    /**
     * Same query as the three-argument overload, but a plugin may add conditions from the given
     * info object before it runs.
     */
    @Override
    public DynamicObjectCollection queryGrade(Long orgid, Long bdsupplierid, String entity, DynamicObject info) {
        QFilter qFilter = new QFilter("createorg.id", "=", orgid);
        qFilter.and(new QFilter("bdsupplier.id", "=", bdsupplierid));
        ISupplierGradeExpointService defPlugin = new SupplierGradeExpointServiceDefault();
        PluginProxy<ISupplierGradeExpointService> pluginProxy = PluginProxy.create(defPlugin,
                ISupplierGradeExpointService.class,
                "SCM_PBD_SUPPLIERGRADEDIM", null);
        // The plugin changes the shared qFilter, and the query below uses that same object.
        pluginProxy.callReplace(service -> {
            service.queryGradeQFilter(qFilter,info);
            return null;
        });
        return QueryServiceHelper.query(entity, "category as entry_category,evagrade as entry_evagrade,datetimefrom as entry_datetimefrom,datetimeto as entry_datetimeto,enable as entry_enable,sourcetype as entry_sourcetype,source as entry_source,modifytime as entry_modifytime", new QFilter[]{
                qFilter
        });
    }

    /**
     * @param orgid  组织
     * @param bdsupplierid  供应商
     * @return  供应商分级列表
     */
    @Override
    public List<SupplierGradeModel> queryHistoryGrade(Long orgid, Long bdsupplierid) {
        // History comes from three sources: completed grade entry bills, effective score reports
        // and group score reports, each limited to the organisation and supplier.
        QFilter qFilter = new QFilter("org.id", "=", orgid);
        qFilter.and(new QFilter("bdsupplier.id", "=", bdsupplierid));
        qFilter.and(new QFilter("billstatus", "=", "C"));
        //排除两年之前的数据
        Date today = TimeServiceHelper.now();
        // The window spans the two years before now, so a record created two years and one day ago
        // is excluded.
        Date twoYearsBefore = KDDateUtils.addYears(today, -2);
        // Both bounds use createtime, so records dated after now are also left out.
        qFilter.and(new QFilter("createtime", ">=", twoYearsBefore));
        qFilter.and(new QFilter("createtime", "<=", today));
        //查询历史记录
        DynamicObjectCollection bd_suppliergrade_enter = QueryServiceHelper.query("bd_suppliergrade_enter", "createtime,billno as entryold_source,entryentity,entryentity.category as entryold_category,entryentity.evagrade as entryold_evagrade,entryentity.datetimefrom as entryold_datetimefrom,entryentity.datetimeto as entryold_datetimeto", new QFilter[]{
                qFilter
        });
        //组装成供应商model
        List<SupplierGradeModel> supplierGradeModels = bulidSupplierGradeEntryModels(bd_suppliergrade_enter);

        //查询供应商评分表已生效的数据
        QFilter scorptQFilter = new QFilter("org.id", "=", orgid);
        // Score reports use supplier and org fields, not bdsupplier, and only count when bizstatus
        // is G and their scheme has synsupgrade set.
        scorptQFilter.and(new QFilter("supplier.id", "=", bdsupplierid));
        scorptQFilter.and(new QFilter("bizstatus", "=", "G"));
        scorptQFilter.and(new QFilter("scheme.synsupgrade", "=", Boolean.TRUE));
        scorptQFilter.and(new QFilter("createtime", ">=", twoYearsBefore));
        scorptQFilter.and(new QFilter("createtime", "<=", today));

        // Score reports carry their own validity dates and an audit grade, which become the
        // model's dates and grade.
        DynamicObjectCollection srm_scorerpt = QueryServiceHelper.query("srm_scorerpt","createtime,billno,datetimefrom,datetimeto,auditgrade,category", new QFilter[]{
                scorptQFilter
        });
        //供应商评分表
        List<SupplierGradeModel> rptSupplierGradeModels = bulidRptSupplierGradeEntryModels(srm_scorerpt);
        //增加这些评分
        supplierGradeModels.addAll(rptSupplierGradeModels);


        //查询组评分
        QFilter groupScorptQFilter = new QFilter("org.id", "=", orgid);
        // Group score reports are filtered only by organisation, supplier and time, with no status
        // condition.
        groupScorptQFilter.and(new QFilter("supplier.id", "=", bdsupplierid));
        groupScorptQFilter.and(new QFilter("createtime", ">=", twoYearsBefore));
        groupScorptQFilter.and(new QFilter("createtime", "<=", today));
        // Group score reports have no dates of their own; the plan number read here is used to
        // fetch dates from the plan.
        DynamicObjectCollection srm_groupscorerpt = QueryServiceHelper.query("srm_groupscorerpt","createtime,groupevaplanno,billno,groupevagrade,category", new QFilter[]{
                groupScorptQFilter
        });
        // Each group report row costs two more queries, one per date field.
        List<SupplierGradeModel> groupRptSupplierGradeModels = bulidGroupRptSupplierGradeEntryModels(srm_groupscorerpt);
        supplierGradeModels.addAll(groupRptSupplierGradeModels);
        // Entries appear in source order: entry bills, then score reports, then group score
        // reports, with no sorting by date.
        return supplierGradeModels;
    }

    //供应商信息,并增加额外查询
    @Override
    public List<SupplierGradeModel> queryHistoryGrade(Long orgid, Long bdsupplierid,DynamicObject info) {
        // Same history query as the two-argument overload, with plugin hooks to add conditions to
        // each of the three filters.
        ISupplierGradeExpointService defPlugin = new SupplierGradeExpointServiceDefault();
        PluginProxy<ISupplierGradeExpointService> pluginProxy = PluginProxy.create(defPlugin,
                ISupplierGradeExpointService.class,
                "SCM_PBD_SUPPLIERGRADEDIM", null);

        // The filters must be fully built before the plugin call for it to see all standard
        // conditions.
        QFilter qFilter = new QFilter("org.id", "=", orgid);
        qFilter.and(new QFilter("bdsupplier.id", "=", bdsupplierid));
        qFilter.and(new QFilter("billstatus", "=", "C"));
        //排除两年之前的数据
        Date today = TimeServiceHelper.now();
        Date twoYearsBefore = KDDateUtils.addYears(today, -2);
        qFilter.and(new QFilter("createtime", ">=", twoYearsBefore));
        qFilter.and(new QFilter("createtime", "<=", today));
        //传参
        pluginProxy.callReplace(service -> {
            // The entry-bill filter uses the queryGradeQFilter hook, while the two report filters
            // below use queryHistoryGradeQFilter.
            service.queryGradeQFilter(qFilter,info);
            return null;
        });
        //查询历史记录
        DynamicObjectCollection bd_suppliergrade_enter = QueryServiceHelper.query("bd_suppliergrade_enter", "createtime,billno as entryold_source,entryentity,entryentity.category as entryold_category,entryentity.evagrade as entryold_evagrade,entryentity.datetimefrom as entryold_datetimefrom,entryentity.datetimeto as entryold_datetimeto", new QFilter[]{
                qFilter
        });
        //组装成供应商model
        List<SupplierGradeModel> supplierGradeModels = bulidSupplierGradeEntryModels(bd_suppliergrade_enter);

        //查询供应商评分表已生效的数据
        QFilter scorptQFilter = new QFilter("org.id", "=", orgid);
        scorptQFilter.and(new QFilter("supplier.id", "=", bdsupplierid));
        scorptQFilter.and(new QFilter("bizstatus", "=", "G"));
        scorptQFilter.and(new QFilter("scheme.synsupgrade", "=", Boolean.TRUE));
        scorptQFilter.and(new QFilter("createtime", ">=", twoYearsBefore));
        scorptQFilter.and(new QFilter("createtime", "<=", today));
        // The score report filter is passed to the same info object, so one plugin can restrict
        // all three sources in the same way.
        pluginProxy.callReplace(service -> {
            service.queryHistoryGradeQFilter(scorptQFilter,info);
            return null;
        });
        DynamicObjectCollection srm_scorerpt = QueryServiceHelper.query("srm_scorerpt","createtime,billno,datetimefrom,datetimeto,auditgrade,category", new QFilter[]{
                scorptQFilter
        });
        //供应商评分表
        List<SupplierGradeModel> rptSupplierGradeModels = bulidRptSupplierGradeEntryModels(srm_scorerpt);
        //增加这些评分
        supplierGradeModels.addAll(rptSupplierGradeModels);


        //查询组评分
        QFilter groupScorptQFilter = new QFilter("org.id", "=", orgid);
        groupScorptQFilter.and(new QFilter("supplier.id", "=", bdsupplierid));
        groupScorptQFilter.and(new QFilter("createtime", ">=", twoYearsBefore));
        groupScorptQFilter.and(new QFilter("createtime", "<=", today));
        //传参
        pluginProxy.callReplace(service -> {
            // The group report filter gets the same hook as the score report filter.
            service.queryHistoryGradeQFilter(groupScorptQFilter,info);
            return null;
        });
        DynamicObjectCollection srm_groupscorerpt = QueryServiceHelper.query("srm_groupscorerpt","createtime,groupevaplanno,billno,groupevagrade,category", new QFilter[]{
                groupScorptQFilter
        });
        List<SupplierGradeModel> groupRptSupplierGradeModels = bulidGroupRptSupplierGradeEntryModels(srm_groupscorerpt);
        supplierGradeModels.addAll(groupRptSupplierGradeModels);
        // The combined list follows the same order as the two-argument overload.
        return supplierGradeModels;
    }


    /**
     * Reads the entryold_ aliases produced by the entry-bill query, so the select string and these
     * names must change together.
     */
    public List<SupplierGradeModel> bulidSupplierGradeEntryModels(DynamicObjectCollection bd_suppliergrade_oldenter) {
        List<SupplierGradeModel> supplierGradeModels = new ArrayList<>(12);
        for (DynamicObject dynamicObject : bd_suppliergrade_oldenter) {
            SupplierGradeModel supplierGradeModel = new SupplierGradeModel();
            supplierGradeModel.setCategoryid(dynamicObject.getLong("entryold_category"));
            supplierGradeModel.setSource(dynamicObject.getString("entryold_source"));
            supplierGradeModel.setDateto(dynamicObject.getDate("entryold_datetimeto"));
            supplierGradeModel.setDateform(dynamicObject.getDate("entryold_datetimefrom"));
            supplierGradeModel.setEvalGradeid(dynamicObject.getLong("entryold_evagrade"));
            // Entry-bill history is tagged with source type A.
            supplierGradeModel.setSourcetype("A");
            supplierGradeModels.add(supplierGradeModel);
        }
        return supplierGradeModels;
    }

    /**
     * Builds one model per score report row, using the report number as source and the audit grade
     * as grade.
     */
    public List<SupplierGradeModel> bulidRptSupplierGradeEntryModels(DynamicObjectCollection scoreRpts) {
        List<SupplierGradeModel> supplierGradeModels = new ArrayList<>(12);
        for (DynamicObject dynamicObject : scoreRpts) {
            SupplierGradeModel supplierGradeModel = new SupplierGradeModel();
            supplierGradeModel.setCategoryid(dynamicObject.getLong("category"));
            supplierGradeModel.setSource(dynamicObject.getString("billno"));
            supplierGradeModel.setDateto(dynamicObject.getDate("datetimeto"));
            supplierGradeModel.setDateform(dynamicObject.getDate("datetimefrom"));
            supplierGradeModel.setEvalGradeid(dynamicObject.getLong("auditgrade"));
            // Score reports are tagged B, the same type used for group score reports.
            supplierGradeModel.setSourcetype("B");
            supplierGradeModels.add(supplierGradeModel);
        }
        return supplierGradeModels;
    }

    //组评分表查询
    public List<SupplierGradeModel> bulidGroupRptSupplierGradeEntryModels(DynamicObjectCollection groupEvaRpts) {
        // Builds one model per group score report row, with the dates read from the plan whose
        // number the row holds.
        List<SupplierGradeModel> supplierGradeModels = new ArrayList<>(12);
        for (DynamicObject groupEvaRpt : groupEvaRpts) {
            SupplierGradeModel supplierGradeModel = new SupplierGradeModel();
            supplierGradeModel.setCategoryid(groupEvaRpt.getLong("category"));
            supplierGradeModel.setSource(groupEvaRpt.getString("billno"));
            // The field name is passed as text, so it must be a date field of srm_groupevaplan.
            supplierGradeModel.setDateto(getSourceGroupEvaPlanDateTime(groupEvaRpt.getString("groupevaplanno"),"datetimeto"));
            supplierGradeModel.setDateform(getSourceGroupEvaPlanDateTime(groupEvaRpt.getString("groupevaplanno"),"datetimefrom"));
            supplierGradeModel.setEvalGradeid(groupEvaRpt.getLong("groupevagrade"));
            // Group score reports share source type B with score reports, so the type alone does
            // not tell the two apart.
            supplierGradeModel.setSourcetype("B");
            supplierGradeModels.add(supplierGradeModel);
        }
        return supplierGradeModels;
    }

    /**
     * Looks up one group plan by bill number and returns the requested date field from it.
     */
    private Date getSourceGroupEvaPlanDateTime(String groupevaplanno,String dateTimeField)
    {
        // Only the single requested field is selected, so each date needs its own query.
        DynamicObject srm_groupevaplan = QueryServiceHelper.queryOne("srm_groupevaplan", dateTimeField, new QFilter[]{
                new QFilter("billno","=",groupevaplanno)
        });
        // If several plans share the number, queryOne returns one of them.
        return srm_groupevaplan.getDate(dateTimeField);
    }


    /**
     * Maps a history field alias to the matching model value, so a caller can fill entryold_
     * fields from a model.
     */
    @Override
    public Object propMapGradeModel(String prop, SupplierGradeModel supplierGradeModel) {
        if (Objects.isNull(supplierGradeModel)) {
            return null;
        }
        // The cases match the entryold_ aliases used by the entry-bill query, plus
        // entryold_sourcetype; any other name or a null model returns null.
        switch (prop) {
            case "entryold_category":
                return supplierGradeModel.getCategoryid();
            case "entryold_source":
                return supplierGradeModel.getSource();
            case "entryold_datetimeto":
                return supplierGradeModel.getDateto();
            case "entryold_datetimefrom":
                return supplierGradeModel.getDateform();
            case "entryold_evagrade":
                return supplierGradeModel.getEvalGradeid();
            case "entryold_sourcetype":
                return supplierGradeModel.getSourcetype();
            default:
                return null;
        }
    }

    /**
     * 生成供应商key
     *
     * @param createorg 组织
     * @param bdsupplier  供应商
     * @param category  品类
     * @return 唯一key
     */
    public  String bulidKey(String createorg, String bdsupplier, String category, HashMap<String, Object> supplierGradeModel, DynamicObject info){
        // Called once per input row and once per loaded record, so each call builds a new proxy.
        ISupplierGradeExpointService defPlugin = new SupplierGradeExpointServiceDefault();
        PluginProxy<ISupplierGradeExpointService> pluginProxy = PluginProxy.create(defPlugin,
                ISupplierGradeExpointService.class,
                "SCM_PBD_SUPPLIERGRADEDIM", null);
        //是否有唯一的key
        List<String> keys = pluginProxy.callReplace(service -> service.buildUniqueKey(info,supplierGradeModel));
        // The base key is organisation, supplier and category joined by underscores.
        String uniqueKey = bulidKey(createorg, bdsupplier, category);
        // With no plugin result the base key is used; with one, only its first element counts.
        if (keys.size() == 0) {
            return uniqueKey;
        }else
        {
           // A null first key also leaves the base key unchanged.
           if(keys.get(0)==null)
           {
               return uniqueKey;
           }
           else
           {
               // The suffix is appended with another underscore, e.g. 100_200_300 with suffix X
               // becomes 100_200_300_X; the plugin must give the same suffix for an input map and
               // for its stored record, or the update step misses the match and saves a new
               // record.
               return uniqueKey+"_"+keys.get(0);
           }
        }
    }

    /**
     * The base key ignores any extra dimension; it is unique per organisation, supplier and
     * category only.
     */
    public String bulidKey(String createorg, String bdsupplier, String category) {
        // Char literals concatenate as text after a String, so ids 100, 200 and 300 give
        // 100_200_300.
        return createorg + '_' + bdsupplier + '_' + category;
    }
}
