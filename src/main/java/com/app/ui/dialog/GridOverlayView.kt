package com.app.ui.dialog

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.dh.box.juneng.R

class GridOverlayView : View {
    var paint: Paint? = null

    /**
     * Construtor padro.
     * @param context Contexto que requisitou o objeto.
     */
    constructor(context: Context) : super(context) {
        initPaint(context)
    }

    /**
     * Construtor atribudo.
     * @param context Contexto que requisitou o objeto.
     * @param attrs Atributo que ser atribuido ao objeto.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Each constructor creates the paint, so onDraw always has one.
        initPaint(context)
    }

    /**
     * Construtor padro.
     * @param context Contexto que requisitou o objeto.
     * @param attrs Atributo que ser atribuido ao objeto.
     * @param defStyle Parmetro de estilo.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initPaint(context)
    }

    /**
     * The lines are drawn at one third and two thirds of each side, which splits the view into a
     * 3x3 grid.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val height : Int = this.getHeight()
        val width : Int = this.getWidth()
        var startRatio : Float = 0.33333334f
        var endRatio : Float
        endRatio = 0.6666667f

        for (i in 0..1) {
            // Linhas horizontais.
            canvas?.drawLine(0F, startRatio * height, width * 1F, startRatio * height, paint!!)
            // Linhas Verticais.
            canvas?.drawLine(startRatio * width, 0F, startRatio * width, height * 1F, paint!!)

            // The second pass draws at two thirds. On a 300-pixel-tall view the horizontal lines
            // fall at about y=100 and y=200.
            startRatio = endRatio
        }
    }

    /**
     * Inicializa os aspectos da imagem.
     * @param context Contexto que requisitou a funo.
     */
    private fun initPaint(context: Context) {
        val paint = Paint()
        this.paint = paint
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1F
        // Resources.getColor(int) without a theme is deprecated, but it still returns the colour.
        paint.color = context.resources.getColor(R.color.colorAccent)
    }
}
