package app.calc.engine.math.function.complex.sampling;

import app.calc.Complex.Complex.math.Complex.Complex.Complex;
import app.engine.math.core.analysis.numeric.sampling.SampleResult;

// Recursive adaptive sampling that estimates a complex function over a segment,
// together with the flags and message it sets when sampling fails.
public class ComplexFunctionSampler {

	public volatile boolean ready;
	public boolean failed=false;
	public String message;

	public SampleResult sampleSegment(int a,int b,Complex ua,Complex ub,Complex uc,double uh,int lv) {

		// 未就绪，中止采样
		if(!ready) return new SampleResult(2);

		// 左端点为无穷，认为其对结果的贡献可以忽略不计
		if(Double.isInfinite(ua.re)) {
			SampleResult result=new SampleResult(1);
			result.setValue(new Complex(0.0));
			return result;
		}

		// 右端点为无穷时，取一个有限点代替中点
		Complex uw;
		if(Double.isInfinite(ub.re)) {
			// 左端点过大时放弃
			double c=Math.abs(ua.re);
			// Written as a negated test so that a NaN left endpoint is also rejected, along with
			// magnitudes above 1e5.
			if(!(c<=1e5)) {
				SampleResult result=new SampleResult(-1);
				result.setValue(new Complex(0.0));
				return result;
			}
			double d=2*c;
			// When d is at least 1 it is scaled linearly, otherwise exp is used. For example,
			// c=0.25 gives d=0.5 and exp(0.5)≈1.65.
			if(!(d<1)) d=7.3890560989306495*c;
			else d=Math.exp(d);
			// The substitute point takes the sign of the infinite endpoint and keeps the imaginary
			// part of ua.
			double e=ub.re>0?d:-d;
			uw=new Complex(e,ua.im);
		} else {
			uw=new Complex((ua.re+ub.re)/2,(ua.im+ub.im)/2);
		}

		Complex uac=evaluate(a,b,ua,uw);
		Complex ubc=evaluate(a,b,uw,ub);
		Complex uab=new Complex(0);

		if(!uac.isNaN()) uab=Complex.add(uab,uac);
		if(!ubc.isNaN()) uab=Complex.add(uab,ubc);

		// 精度：uc 与 uab 之差同 uab 之比的模小于 200*uh 时接受
		Complex ude=Complex.div(Complex.sub(uc,uab),uab);
		if(ude.isFinite()&&ude.abs().re<200*uh) return new SampleResult(uab);

		// 递归深度达到上限，停止采样
		if(lv>=20) {
			SampleResult result=new SampleResult(uab);
			// The failed flag means only the first segment to hit the depth limit gets the
			// message.
			if(!failed&&ude.abs().re>1000*uh) {
				failed=true;
				result.setMessage("\u67d0\u4e9b\u60c5\u51b5\u4e0b\u51fd\u6570\u5931\u6548");
			}
			return result;
		}

		lv=lv+1;
		// Each recursion level quarters the tolerance.
		double uha=uh/4;

		Complex uhi0=uac;
		Complex uhi1=ubc;
		SampleResult uhr0=sampleSegment(a,b,ua,uw,uhi0,uha,lv);
		if(uhr0.isError()) return uhr0;
		SampleResult uhr1=sampleSegment(a,b,uw,ub,uhi1,uha,lv);
		if(uhr1.isError()) return uhr1;
		Complex uha0=Complex.add(uhr0.value,uhr1.value);

		// 子段的提示信息随结果返回
		SampleResult result=new SampleResult(uha0);
		result.setMessage(uhr0.message!=null?uhr0.message:uhr1.message);
		return result;
	}

	// the parser that evaluates spans of expression
	public calculator.app.engine.core.function.math.eval.ComplexFunctionSampler parser;

	// Integral of the span over the segment from ua to ub, by one 15-point quadrature.
	public Complex evaluate(int a,int b,Complex ua,Complex ub) {
		app.engine.math.core.analysis.numeric.sampling.ComplexFunctionSampler sampler=new app.engine.math.core.analysis.numeric.sampling.ComplexFunctionSampler();
		sampler.active=ready;
		sampler.parser=parser;
		return sampler.integrate(a,b,ua,ub);
	}
}
