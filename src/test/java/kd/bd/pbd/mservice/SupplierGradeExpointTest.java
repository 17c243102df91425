/*
 * Runs the grade service with an extension on SCM_PBD_SUPPLIERGRADEDIM that adds a project
 * dimension, and checks that grades and history are kept apart and filtered per project. The
 * registry is static, so registering before each test and clearing after it keeps other test
 * classes on the default plugin. Suppliers come from the other test class's counter, so ids never
 * collide in the shared store.
 */
package kd.bd.pbd.mservice;

import static kd.bd.pbd.example.HostExample.model;
import static kd.bd.pbd.example.HostExample.object;
import static kd.bd.pbd.example.HostExample.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bd.pbd.SupplierGradeModel;
import kd.bd.pbd.example.HostExample;
import kd.bd.pbd.mservice.api.PbdSupplierGradeService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.extplugin.PluginProxy;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.TimeServiceHelper;

// 以项目为扩展维度的分级
class SupplierGradeExpointTest {
    static final Long ORG = 100L;

    final PbdSupplierGradeService service = new PbdSupplierGradeServiceImp();
    final Long supplier = PbdSupplierGradeServiceImpTest.SUPPLIERS.incrementAndGet();

    static class ProjectDim implements ISupplierGradeExpointService {
        @Override
        public void addDimParam(ArrayList<HashMap<String, Object>> gradeModels) {
            // putIfAbsent makes project 1 the default only where a row names no project, so an
            // explicit project set by project() survives.
            gradeModels.forEach(model -> model.putIfAbsent("project_id", 1L));
        }

        @Override
        public String buildUniqueKey(DynamicObject info, HashMap<String, Object> supplierGradeModel) {
            // Reads the project from info when it is given, else from the incoming row; the test
            // below expects rows that differ only in project to stay separate grades.
            return info != null ? info.getString("project.id") : String.valueOf(supplierGradeModel.get("project_id"));
        }

        @Override
        public QFilter addDimQfilter(QFilter qFilter, HashMap<String, Object> supplierGradeModel) {
            return qFilter.and("project", "=", supplierGradeModel.get("project_id"));
        }

        @Override
        public void updateSupplierGradeDim(HashMap<String, Object> supplierGradeModel, DynamicObject suppliergrade) {
            suppliergrade.set("project_id", supplierGradeModel.get("project_id"));
        }

        @Override
        public void queryGradeQFilter(QFilter qFilter, DynamicObject suppliergrade) {
            // Returns nothing, so it depends on and() adding the condition to the given filter in
            // place.
            qFilter.and("project.id", "=", suppliergrade.getLong("project.id"));
        }

        @Override
        public void queryHistoryGradeQFilter(QFilter qFilter, DynamicObject suppliergrade) {
            qFilter.and("project.id", "=", suppliergrade.getLong("project.id"));
        }
    }

    @BeforeEach
    void register() {
        PluginProxy.register("SCM_PBD_SUPPLIERGRADEDIM", new ProjectDim());
    }

    @AfterEach
    void clear() {
        // No plugins leaves the list empty, and callReplace then falls back to the default plugin.
        PluginProxy.register("SCM_PBD_SUPPLIERGRADEDIM");
    }

    static HashMap<String, Object> project(HashMap<String, Object> model, Long project) {
        model.put("project_id", project);
        return model;
    }

    @Test
    void syncKeepsGradesOfOtherProjectsApartAndQueryGradeNarrowsToOne() {
        // Creates two grades for category 301: project 1 by default and project 2. The second sync
        // names no project, so it becomes project 1 and updates only that grade to 409.
        service.synchroSupplierGrade(new ArrayList<>(List.of(model(ORG, supplier, 301L, 401L),
                project(model(ORG, supplier, 301L, 402L), 2L))));
        service.synchroSupplierGrade(new ArrayList<>(List.of(model(ORG, supplier, 301L, 409L))));

        // With no info there is no project filter, so both projects' grades come back.
        assertEquals(2, service.queryGrade(ORG, supplier, "bd_suppliergrade").size());
        DynamicObjectCollection first = service.queryGrade(ORG, supplier, "bd_suppliergrade",
                object("bd_suppliergrade", "project", 1L));
        assertEquals(1, first.size());
        assertEquals(409L, first.get(0).getLong("entry_evagrade"));
        assertEquals(402L, service.queryGrade(ORG, supplier, "bd_suppliergrade",
                object("bd_suppliergrade", "project", 2L)).get(0).getLong("entry_evagrade"));
    }

    @Test
    void queryHistoryGradeNarrowsBillsAndReportsToTheProject() {
        HostExample.seed(ORG, supplier);
        save("srm_scorerpt", object("srm_scorerpt", "billno", "SR-P", "org", ORG, "supplier", supplier,
                "bizstatus", "G", "createtime", TimeServiceHelper.now(), "auditgrade", 405L, "category", 303L, "project", 7L,
                "scheme", object("srm_scheme", "id", 903L, "synsupgrade", Boolean.TRUE)));
        // Seed's four items have no project and SR-P has project 7; unfiltered, all five are
        // returned, while the project 7 filter keeps only SR-P.
        assertEquals(4 + 1, service.queryHistoryGrade(ORG, supplier).size());
        List<SupplierGradeModel> history = service.queryHistoryGrade(ORG, supplier, object("bd_suppliergrade", "project", 7L));
        assertEquals(1, history.size());
        assertEquals("SR-P", history.get(0).getSource());
    }
}
