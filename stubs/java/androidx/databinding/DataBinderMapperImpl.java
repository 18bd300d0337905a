// Stand-in for androidx.databinding.DataBinderMapperImpl, the root mapper the data-binding compiler
// generates for the application module (not generated here: no Gradle plugin).
package androidx.databinding;

/**
 * Root mapper of the app: the app module's mapper and, through it, every module it depends on.
 */
class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.selbevan.doctor.doctorApp.DataBinderMapperImpl());
    }
}
