/*
 * Builds a collapsible schedule tree for a course package once an EventBus message names the
 * package. A type 1 AppEvent carrying "packageId,productId" stores the product id and loads the
 * package's schedules from PackageRepository. An empty result adds an empty view to the container.
 * Otherwise the schedules become three node levels (class, unit, chapter) under root, and a
 * TreeView of that tree is added. The fragment stays registered from onCreate to onDestroy, and
 * root must exist from onViewCreated before any tree is built.
 */
package com.jallevo.app.qqk.course

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.solmevan.village.huawei.R.id as ViewIds
import com.jallevo.app.qqk.network.ApiClient.PackageRepository
import com.jallevo.app.qqk.app.AppEvent
import com.jallevo.app.qqk.view.NodeViewFactory
import com.solmevan.village.huawei.R
import com.xf.androidtreeview.TreeNode
import com.xf.androidtreeview.TreeView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ClassScheduleFragment : Fragment() {

    private var productId = ""

    //树的根节点
    private lateinit var root: TreeNode

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_class_schedule, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //初始化树
        root = TreeNode.root()
    }

    private fun addTreeView(packageId: String) {
        // productId is assigned in getProductId before loading starts, so the factory receives the
        // product that came with the package id.
        val view = TreeView(root, activity!!, NodeViewFactory(activity!!, TREETYPE, packageId, productId)).view
        view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)

        // getClassSchedule has emptied the container, so this view is its only one.
        getView()!!.findViewById<LinearLayout>(ViewIds.container).addView(view)
    }

    /**
     * Delivered on the main thread, which lets the handler chain reach view code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getProductId(event: AppEvent<String>) {
        // Events of any other type are ignored.
        if(event.type==1){
            //课程包Id，产品Id
            val arg = event.data!!
            // A value without a comma is dropped. For "p1,p2", productId becomes p2 and schedules
            // load for p1. For "a,b,c", only a and b are used.
            if (arg.contains(',')) {
                val args = arg.split(",")
                productId = args[1]
                getClassSchedule(args[0])
            }
        }
    }

    private fun getClassSchedule(packageId: String) {
        PackageRepository.loadSchedules(packageId) {
            // Each event's schedules replace the last ones: a fresh root and an empty container.
            root = TreeNode.root()
            getView()!!.findViewById<LinearLayout>(ViewIds.container).removeAllViews()
            // A size of zero triggers the empty layout. Any other size builds the tree first and
            // then adds the view that displays root.
            if (it.size == 0) {
                showEmptyLayout()
            } else {
                buildTree(it)
                addTreeView(packageId)
            }
        }
    }

    private fun showEmptyLayout() {
        val view = LayoutInflater.from(activity!!).inflate(R.layout.layout_empty_view, null)
        getView()!!.findViewById<LinearLayout>(ViewIds.container).addView(view)
    }

    /**
     * Levels are set explicitly: 0 for classes, 1 for units, 2 for chapters. Nodes are attached
     * from the bottom up, so each chapter joins its unit, and each unit joins its class, before
     * that class joins root.
     */
    private fun buildTree(classes: ArrayList<ClassScheduleResponse>) {
        for (classItem in classes) {
            val classNode = TreeNode(classItem)
            classNode.level = 0
            for (unitItem in classItem.children()) {
                val unitNode = TreeNode(unitItem)
                unitNode.level = 1
                for (chapterItem in unitItem.children()) {
                    val chapterNode = TreeNode(chapterItem)
                    chapterNode.level = 2
                    //添加到单元下面
                    unitNode.addChild(chapterNode)
                }
                //添加到班级下面
                classNode.addChild(unitNode)
            }
            //添加到root下面
            root.addChild(classNode)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so events stop arriving once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        const val TAG = "ClassScheduleFragment"

        /**
         * 树的类型
         */
        const val TREETYPE = 1
    }
}
